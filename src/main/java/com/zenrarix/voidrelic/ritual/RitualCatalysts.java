package com.zenrarix.voidrelic.ritual;

import com.zenrarix.voidrelic.item.RelicTier;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * The physical cost paid to start a ritual: which item, and how many.
 *
 * <p>Modded items are looked up by registry id, so a pack without those mods falls back to a
 * vanilla item instead of blocking the upgrade.
 */
public final class RitualCatalysts {

    private RitualCatalysts() {}

    /**
     * The item a ritual toward {@code target} consumes. Candidates are tried in order, with a
     * vanilla backstop so a ritual always has <em>something</em> to ask for.
     */
    public static Item catalystFor(RelicTier target) {
        return switch (target) {
            case DORMANT ->
                    // Dormant is a fresh relic -- there is nothing to ascend to Dormant from.
                    Items.AIR;
            case STIRRING ->
                    pick(List.of("minecraft:ender_eye"), Items.ENDER_EYE);
            case AWAKENED ->
                    pick(List.of("minecraft:nether_star"), Items.NETHER_STAR);
            case ASCENDANT ->
                    // First rung that prefers modded materials when they are present.
                    pick(List.of(
                            "draconicevolution:awakened_draconium_ingot",
                            "allthemodium:vibranium_ingot",
                            "mekanism:ingot_refined_obsidian",
                            "minecraft:dragon_egg"), Items.DRAGON_EGG);
            case GODHOOD ->
                    // The best endgame item the pack offers, ending in a nether star.
                    pick(List.of(
                            "avaritia:infinity_catalyst",
                            "draconicevolution:chaos_shard",
                            "allthemodium:unobtainium_ingot",
                            "allthetweaks:atm_star",
                            "minecraft:nether_star"), Items.NETHER_STAR);
        };
    }

    /** How many of {@link #catalystFor} a ritual consumes. */
    public static int countFor(RelicTier target) {
        return switch (target) {
            case DORMANT -> 0;
            case STIRRING -> 4;
            case AWAKENED -> 1;
            case ASCENDANT -> 1;
            case GODHOOD ->
                    // A nether star is the cheapest Godhood catalyst, so it costs two.
                    catalystFor(RelicTier.GODHOOD) == Items.NETHER_STAR ? 2 : 1;
        };
    }

    /** First registered item of a preference-ordered list, else the vanilla backstop. */
    private static Item pick(List<String> preferenceOrder, Item backstop) {
        for (String candidate : preferenceOrder) {
            // Malformed ids parse to null and are skipped.
            Identifier id = Identifier.tryParse(candidate);
            if (id == null) {
                continue;
            }
            // An id with no registered item resolves to air here, so both checks treat it as
            // absent and the next candidate is tried.
            Item item = BuiltInRegistries.ITEM.getValue(id);
            if (item != null && item != Items.AIR) {
                return item;
            }
        }
        return backstop;
    }
}
