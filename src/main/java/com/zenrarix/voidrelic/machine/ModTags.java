package com.zenrarix.voidrelic.machine;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * Item tags the machines key on, so packs choose the items by data.
 */
public final class ModTags {

    /**
     * MINEABLE feeds MinerPool's cached bands, so a tag change shows only after
     * MinerPool.invalidate. MULTIPLIABLE is checked on every multiplier tick.
     */
    private ModTags() {
    }

    /**
     * Items an Ore Multiplier may act on. An item left out of this tag cannot
     * be multiplied even though Pricetag prices it.
     */
    public static final TagKey<Item> MULTIPLIABLE = TagKey.create(
            Registries.ITEM,
            Identifier.fromNamespaceAndPath("voidrelic", "multipliable"));

    /** Items an Essence Miner may dig up. */
    public static final TagKey<Item> MINEABLE = TagKey.create(
            Registries.ITEM,
            Identifier.fromNamespaceAndPath("voidrelic", "mineable"));
}
