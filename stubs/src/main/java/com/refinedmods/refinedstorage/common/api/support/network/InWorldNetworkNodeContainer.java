// Stand-in for Refined Storage's container of a network node in a block entity.
package com.refinedmods.refinedstorage.common.api.support.network;

import com.refinedmods.refinedstorage.api.network.impl.node.patternprovider.PatternProviderNetworkNode;
import net.minecraft.world.level.block.entity.BlockEntity;

public record InWorldNetworkNodeContainer(BlockEntity blockEntity, PatternProviderNetworkNode node, String name) {
    /**
     * Only a name can be set on this builder; Refined Storage's container builder also takes
     * settings such as a connection strategy and a priority.
     */
    public static final class Builder {
        private final BlockEntity blockEntity;
        private final PatternProviderNetworkNode node;
        private String name = "";

        public Builder(BlockEntity blockEntity, PatternProviderNetworkNode node) {
            this.blockEntity = blockEntity;
            this.node = node;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public InWorldNetworkNodeContainer build() { return new InWorldNetworkNodeContainer(blockEntity, node, name); }
    }
}
