package com.zenrarix.voidrelic.client;

import com.zenrarix.voidrelic.VoidRelic;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Client copy of the void-value table synced from the server, used to add a
 * value line to item tooltips.
 */
@EventBusSubscriber(modid = "voidrelic", value = Dist.CLIENT)
public final class VoidValueTooltip {
    /**
     * Starts as an immutable empty map and is only ever replaced whole, never changed in place.
     */
    private static Map<Item, Long> values = Map.of();

    private VoidValueTooltip() {}

    /** Adopt a fresh table from the server. */
    public static void accept(Map<Item, Long> table) {
        // The map is kept as passed in, so the caller must not change it afterwards.
        values = table;
        VoidRelic.LOGGER.info("Received void value table: {} items", table.size());
        // Called after the new table is stored, so anything it notifies already sees the new
        // values.
        ValueTableSync.published();
    }

    /** The last-synced value table (empty until the server syncs). */
    public static Map<Item, Long> table() {
        return values;
    }

    /** Drop all synced values on logout. */
    public static void clear() {
        values = Map.of();
    }

    /** The void-point value of one {@code item}, or 0 if it has none. */
    public static long valueOf(Item item) {
        Long value = values.get(item);
        return value != null ? value : 0L;
    }

    @SubscribeEvent
    static void onTooltip(ItemTooltipEvent event) {
        // Skips the lookup entirely until a table has been synced.
        if (values.isEmpty()) return;
        long value = valueOf(event.getItemStack().getItem());
        // Items with no value, or a value of zero or less, get no tooltip line.
        if (value <= 0) return;
        int count = event.getItemStack().getCount();

        Component line;
        if (count > 1) {
            // Shows the single value and the stack total, e.g. 150 per item × 64 = 9,600.
            line = Component.translatable("tooltip.voidrelic.value_stack", format(value), format(value * count));
        } else {
            line = Component.translatable("tooltip.voidrelic.value", format(value));
        }
        event.getToolTip().add(line.copy().withStyle(ChatFormatting.DARK_AQUA));
    }

    private static String format(long value) {
        // The grouping separator follows the default locale, e.g. 9600 becomes "9,600".
        return String.format("%,d", value);
    }
}
