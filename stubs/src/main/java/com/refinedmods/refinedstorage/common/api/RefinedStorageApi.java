// Stand-in for Refined Storage's API entry point: the node containers placed in levels.
package com.refinedmods.refinedstorage.common.api;

import com.refinedmods.refinedstorage.api.network.impl.node.patternprovider.PatternProviderNetworkNode;
import com.refinedmods.refinedstorage.common.api.support.network.InWorldNetworkNodeContainer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.jspecify.annotations.Nullable;

public final class RefinedStorageApi {
    public static final RefinedStorageApi INSTANCE = new RefinedStorageApi();

    private final List<InWorldNetworkNodeContainer> containers = new ArrayList<>();

    private RefinedStorageApi() {}

    public InWorldNetworkNodeContainer.Builder createNetworkNodeContainer(BlockEntity blockEntity, PatternProviderNetworkNode node) {
        return new InWorldNetworkNodeContainer.Builder(blockEntity, node);
    }

    /**
     * This stub only records the container and runs the callback at once, so the node never joins
     * a network, whereas Refined Storage connects it to the adjacent network.
     */
    public void initializeNetworkNodeContainer(InWorldNetworkNodeContainer container, Level level, Runnable callback) {
        containers.add(container);
        callback.run();
    }

    public void removeNetworkNodeContainer(InWorldNetworkNodeContainer container, Level level) {
        containers.remove(container);
        container.node().setNetwork(null);
    }

    public @Nullable InWorldNetworkNodeContainer containerAt(Level level, BlockPos pos) {
        for (InWorldNetworkNodeContainer c : containers) {
            if (c.blockEntity().getLevel() == level && c.blockEntity().getBlockPos().equals(pos)) return c;
        }
        return null;
    }
}
