// Stand-in for GuideME's guide builder.
package guideme;

import guideme.indices.PageIndex;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.Identifier;

public final class GuideBuilder {
    private final Identifier id;
    private String folder;
    private String defaultNamespace;
    private Identifier startPage;
    private final List<PageIndex> indices = new ArrayList<>();
    private boolean register = true;

    GuideBuilder(Identifier id) {
        this.id = id;
        this.defaultNamespace = id.getNamespace();
    }

    public GuideBuilder folder(String folder) { this.folder = folder; return this; }

    public GuideBuilder defaultNamespace(String namespace) { this.defaultNamespace = namespace; return this; }

    public GuideBuilder startPage(Identifier page) { this.startPage = page; return this; }

    public GuideBuilder index(PageIndex index) { indices.add(index); return this; }

    public GuideBuilder register(boolean register) { this.register = register; return this; }

    public Guide build() {
        Guide guide = new Guide(id, folder, defaultNamespace, startPage, indices);
        if (register) Guides.register(guide);
        return guide;
    }
}
