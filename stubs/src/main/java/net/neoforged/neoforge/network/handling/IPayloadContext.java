// Stand-in for NeoForge's IPayloadContext: work runs at once, there is one JVM.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    default CompletableFuture<Void> enqueueWork(Runnable task) {
        task.run();
        return CompletableFuture.completedFuture(null);
    }

    record Simple(Player player) implements IPayloadContext {
    }
}
