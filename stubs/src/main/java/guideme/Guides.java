// Stand-in for GuideME's registry of the guides built with register(true).
package guideme;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.Identifier;

public final class Guides {
    private static final Map<Identifier, Guide> GUIDES = new ConcurrentHashMap<>();

    private Guides() {}

    static void register(Guide guide) {
        if (GUIDES.putIfAbsent(guide.getId(), guide) != null) throw new IllegalStateException("Guide " + guide.getId() + " is already registered");
    }

    public static Guide getById(Identifier id) { return GUIDES.get(id); }
}
