// Stand-in for GuideME's link to a page (and an optional anchor on it).
package guideme;

import net.minecraft.resources.Identifier;

public record PageAnchor(Identifier pageId, String anchor) {
    public static PageAnchor page(Identifier pageId) { return new PageAnchor(pageId, null); }
}
