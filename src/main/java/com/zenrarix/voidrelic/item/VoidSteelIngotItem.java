package com.zenrarix.voidrelic.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The material. Always rendered with the enchantment glint. */
public class VoidSteelIngotItem extends Item {

    public VoidSteelIngotItem(Properties properties) {
        super(properties);
    }

    /**
     * The stack is ignored, so every ingot glints whatever its components.
     */
    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }
}
