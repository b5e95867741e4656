// Stand-in for AE2's grid helper: managed nodes, and callbacks run on a block entity's first tick.
package appeng.api.networking;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public final class GridHelper {
    private static final List<Runnable> FIRST_TICK = new ArrayList<>();

    static {
        NeoForge.EVENT_BUS.addListener(LevelTickEvent.Post.class, e -> {
            List<Runnable> due = new ArrayList<>(FIRST_TICK);
            FIRST_TICK.clear();
            due.forEach(Runnable::run);
        });
    }

    private GridHelper() {}

    /**
     * Ignores both owner and listener and returns a bare node, unlike AE2, whose managed node
     * keeps them.
     */
    public static <T> IManagedGridNode createManagedNode(T owner, IGridNodeListener<? super T> listener) {
        return new ManagedNode();
    }

    public static <T extends BlockEntity> void onFirstTick(T be, Consumer<? super T> callback) {
        FIRST_TICK.add(() -> {
            if (!be.isRemoved() && be.getLevel() != null) callback.accept(be);
        });
    }
}
