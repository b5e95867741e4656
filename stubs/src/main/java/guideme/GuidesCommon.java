// Stand-in for GuideME's common entry point: opening a registered guide for a player (each open is recorded).
package guideme;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import org.slf4j.LoggerFactory;

public final class GuidesCommon {
    public record Opened(Player player, Guide guide, PageAnchor page) {
    }

    public static final List<Opened> OPENED = new CopyOnWriteArrayList<>();

    private GuidesCommon() {}

    public static void openGuide(Player player, Identifier guideId) {
        Guide guide = Guides.getById(guideId);
        if (guide == null) {
            LoggerFactory.getLogger("GuideME").error("Cannot open unknown guide {}", guideId);
            return;
        }
        OPENED.add(new Opened(player, guide, PageAnchor.page(guide.getStartPage())));
    }
}
