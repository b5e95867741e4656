// Stand-in for GuideME's index of the pages in each category (frontmatter categories).
package guideme.indices;

import guideme.Guide;
import guideme.PageAnchor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryIndex implements PageIndex {
    private final Map<String, List<PageAnchor>> pages = new HashMap<>();

    @Override
    public void rebuild(Guide guide, List<Guide.Page> all) {
        pages.clear();
        for (Guide.Page page : all) {
            for (String category : page.frontmatter().getOrDefault("categories", List.of())) {
                pages.computeIfAbsent(category, k -> new ArrayList<>()).add(PageAnchor.page(page.id()));
            }
        }
    }

    public List<PageAnchor> get(String category) { return pages.getOrDefault(category, List.of()); }
}
