// Stand-in for Minecraft's statistics (only those the mod names).
package net.minecraft.stats;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public final class Stats {
    public static final StatType<Item> ITEM_USED = new StatType<>(BuiltInRegistries.ITEM, "used");

    private Stats() {}
}
