package com.zenrarix.voidrelic.client;

import com.zenrarix.voidrelic.item.RelicTier;
import com.zenrarix.voidrelic.network.RelicSyncPayload;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * The relic HUD in the bottom-left corner: tier name, energy bar, essence
 * count, and an aura marker while the aura is on.
 */
public final class RelicHud {

    private static final int BAR_WIDTH = 90;
    private static final int BAR_HEIGHT = 5;
    private static final int MARGIN = 8;

    private RelicHud() {
    }

    public static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.options.hideGui) {
            return;
        }

        RelicSyncPayload state = VoidRelicClient.state();
        if (!state.equipped()) {
            return;
        }

        RelicTier tier = RelicTier.byIndex(state.tier());
        int x = MARGIN;
        // The anchor is MARGIN plus 30 pixels above the bottom of the scaled screen, which leaves
        // room for the label, the bar and the essence line under it.
        int y = minecraft.getWindow().getGuiScaledHeight() - MARGIN - 30;

        Component tierLabel = Component.translatable(tier.translationKey()).withStyle(tier.chatColour());
        graphics.text(minecraft.font, tierLabel, x, y, 0xFFFFFFFF, true);

        int barY = y + 11;

        // Translucent black backing, one pixel larger than the bar on each side.
        graphics.fill(x - 1, barY - 1, x + BAR_WIDTH + 1, barY + BAR_HEIGHT + 1, 0xC0000000);

        // No capacity means an empty bar.
        int filled = state.capacity() <= 0
            ? 0
            : (int) ((long) BAR_WIDTH * state.energy() / state.capacity());

        // Dark track behind the fill.
        graphics.fill(x, barY, x + BAR_WIDTH, barY + BAR_HEIGHT, 0xFF221133);

        // The fill width scales energy to BAR_WIDTH; the long cast keeps the product from
        // overflowing int. For example, 250 of 1000 gives 90 * 250 / 1000 = 22 pixels. A width of
        // zero draws only the track.
        if (filled > 0) {
            graphics.fill(x, barY, x + filled, barY + BAR_HEIGHT, tier.colour());
        }

        Component essence = Component.translatable("hud.voidrelic.essence", formatCompact(state.essence()));

        graphics.text(minecraft.font, essence, x, barY + BAR_HEIGHT + 3, 0xFFBB99DD, true);

        if (state.auraActive()) {
            Component aura = Component.translatable("hud.voidrelic.aura_on");
            // Subtracting the text width right-aligns the marker, and the +1 puts its right edge
            // on the backing's edge, one pixel past the bar.
            graphics.text(minecraft.font, aura,
                x + BAR_WIDTH - minecraft.font.width(aura) + 1, y, 0xFF77FF99, true);
        }
    }

    /** Shortens large numbers, e.g. 12.4k rather than 12400. */
    private static String formatCompact(long value) {
        // Each tier divides by its own power of a thousand and keeps one decimal: 12400 gives
        // "12.4k" and 3500000 gives "3.5M". String.format uses the default locale, so the decimal
        // mark can differ between clients.
        if (value < 1_000L) {
            return Long.toString(value);
        }
        if (value < 1_000_000L) {
            return String.format("%.1fk", value / 1_000D);
        }
        if (value < 1_000_000_000L) {
            return String.format("%.1fM", value / 1_000_000D);
        }
        return String.format("%.1fB", value / 1_000_000_000D);
    }

}
