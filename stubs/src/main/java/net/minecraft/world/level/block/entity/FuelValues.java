// Stand-in for Minecraft's furnace fuel table: burn ticks per item, empty unless filled.
package net.minecraft.world.level.block.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class FuelValues {
    private final Map<Item, Integer> values = new LinkedHashMap<>();

    public FuelValues add(ItemLike item, int ticks) {
        values.put(item.asItem(), ticks);
        return this;
    }

    public int burnDuration(ItemStack stack) {
        return stack.isEmpty() ? 0 : values.getOrDefault(stack.getItem(), 0);
    }
}
