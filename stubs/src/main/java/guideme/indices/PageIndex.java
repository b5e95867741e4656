// Stand-in for GuideME's page index, rebuilt from the guide's pages.
package guideme.indices;

import guideme.Guide;
import java.util.List;

public interface PageIndex {
    void rebuild(Guide guide, List<Guide.Page> pages);
}
