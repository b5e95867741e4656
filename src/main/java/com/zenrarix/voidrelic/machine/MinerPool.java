package com.zenrarix.voidrelic.machine;

import com.zenrarix.pricetag.Pricetag;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The item pools an Essence Miner draws from: every mineable-tagged item with
 * a Pricetag value, banded by that value into three tiers. Built lazily and
 * kept until invalidated.
 */
public final class MinerPool {

    /** Upper value bound of the tier 1 and tier 2 bands. */
    private static final long TIER1_MAX = 512;

    /**
     * Values up to 512 are tier 1, 513 to 8192 are tier 2, and anything above is tier 3.
     */
    private static final long TIER2_MAX = 8_192;

    /**
     * An empty outer list means the pool is not built. A built pool always has three bands, even
     * if all are empty, so it is not rebuilt until invalidated.
     */
    private static List<List<Item>> bands = List.of();

    private MinerPool() {
    }

    /**
     * Drop the built pool, so the next roll rebuilds it from current prices.
     * Anyone holding the old list keeps working with it.
     */
    public static void invalidate() {
        bands = List.of();
    }

    private static List<List<Item>> bands() {
        if (!bands.isEmpty()) return bands;
        List<Item> low = new ArrayList<>();
        List<Item> mid = new ArrayList<>();
        List<Item> high = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            if (!new ItemStack(item).is(ModTags.MINEABLE)) continue;
            long value = Pricetag.valueOf(item);
            // Unpriced items are never placed in any band.
            if (value <= 0) continue;
            if (value <= TIER1_MAX) low.add(item);
            else if (value <= TIER2_MAX) mid.add(item);
            else high.add(item);
        }
        bands = List.of(List.copyOf(low), List.copyOf(mid), List.copyOf(high));
        return bands;
    }

    /**
     * Dig one item of at most the given tier's band.
     *
     * A tier with no such items falls back to the next cheaper band; returns
     * null only when every band up to it is empty.
     */
    public static Item roll(int tier, RandomSource random) {
        List<List<Item>> all = bands();
        // The tier is clamped to 1..3, so tier 0 starts at band 1 and tier 7 at band 3. The search
        // then walks down to cheaper bands.
        for (int band = Math.clamp(tier, 1, all.size()) - 1; band >= 0; band--) {
            List<Item> items = all.get(band);
            if (!items.isEmpty()) return items.get(random.nextInt(items.size()));
        }
        return null;
    }

    /** Item count in the band the given tier mines. */
    public static int size(int tier) {
        List<List<Item>> all = bands();
        // Unlike roll, this has no fallback. It can be 0 while roll still returns a cheaper item.
        int band = Math.clamp(tier, 1, all.size()) - 1;
        return all.get(band).size();
    }
}
