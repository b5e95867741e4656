/*
 * Passes its block and properties straight to BlockItem and changes nothing, so it behaves as an
 * ordinary block item.
 */
package com.zenrarix.voidrelic.machine;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * The essence nexus in item form.
 */
public class NexusBlockItem extends BlockItem {

    public NexusBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
