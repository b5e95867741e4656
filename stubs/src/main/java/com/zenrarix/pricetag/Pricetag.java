// Stand-in for the Pricetag library's entry point: item values, seeds, denials and table listeners.
package com.zenrarix.pricetag;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.LongSupplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class Pricetag {
    static final Map<Item, LongSupplier> SEEDS = new LinkedHashMap<>();
    static final Set<Item> DENIED = new HashSet<>();
    static final List<Runnable> LISTENERS = new ArrayList<>();
    static final ThreadLocal<Map<Item, Long>> BUILDING = new ThreadLocal<>();

    private Pricetag() {
    }

    public static long valueOf(Item item) {
        if (item == null || item == Items.AIR || DENIED.contains(item)) return 0L;
        Map<Item, Long> table = BUILDING.get();
        Long value = (table != null ? table : ValueTable.inForce()).get(item);
        return value == null ? 0L : value;
    }

    public static void seed(Item item, long value) {
        seed(item, () -> value);
    }

    public static void seed(Item item, LongSupplier value) {
        SEEDS.put(item, value);
        ValueTable.rulesChanged();
    }

    public static void deny(Item item) {
        DENIED.add(item);
        ValueTable.rulesChanged();
    }

    public static void whenReady(Runnable listener) {
        LISTENERS.add(listener);
    }

    public static Map<Item, Long> snapshot() {
        return ValueTable.inForce();
    }
}
