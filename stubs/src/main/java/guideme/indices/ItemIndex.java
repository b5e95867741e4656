// Stand-in for GuideME's index of the page each item id (frontmatter item_ids) is explained on.
package guideme.indices;

import guideme.Guide;
import guideme.PageAnchor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.Identifier;

public class ItemIndex implements PageIndex {
    private final Map<Identifier, PageAnchor> pages = new HashMap<>();

    @Override
    public void rebuild(Guide guide, List<Guide.Page> all) {
        pages.clear();
        for (Guide.Page page : all) {
            for (String item : page.frontmatter().getOrDefault("item_ids", List.of())) {
                Identifier id = item.contains(":") ? Identifier.parse(item) : Identifier.fromNamespaceAndPath(guide.getDefaultNamespace(), item);
                pages.putIfAbsent(id, PageAnchor.page(page.id()));
            }
        }
    }

    public PageAnchor get(Identifier itemId) { return pages.get(itemId); }
}
