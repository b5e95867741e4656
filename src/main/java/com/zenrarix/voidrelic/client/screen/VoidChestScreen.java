package com.zenrarix.voidrelic.client.screen;

import com.zenrarix.voidrelic.machine.menu.VoidChestMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

/**
 * Void Chest UI: a 15×6 grid of wells over the player inventory and hotbar, drawn as flat stone
 * wells on a textured panel.
 *
 * <ul>
 *   <li><b>Scrollbar</b> — a slim right-edge track with a thumb positioned by
 *       {@link VoidChestMenu#scrollRow}; dragging it (or the mouse wheel) moves the view between
 *       rows 0 and 6 and tells the server via a menu button click.</li>
 * </ul>
 */
public class VoidChestScreen extends AbstractContainerScreen<VoidChestMenu> {
    /** Whole-frame backdrop, sampled from a 512×256 sheet. */
    private static final Identifier PANEL =
            Identifier.fromNamespaceAndPath("voidrelic", "textures/gui/void_chest.png");
    private static final int SHEET = 512;
    private static final int SHEET_H = 256;

    // --- palette ---
    private static final int WELL_BACK  = 0xFF87878F;
    private static final int WELL_RIM   = 0xFFB4B4BE;
    private static final int WELL_SHADE = 0xFF6E6E77;
    private static final int LABEL_TEXT = 0xFF191630;

    // --- scrollbar palette ---
    /** Track the thumb slides along, inside a slightly wider frame. */
    private static final int TRACK_BACK = 0xFF5C5C66;
    private static final int TRACK_RIM  = 0xFF3A3A42;
    /** Thumb face + edge. */
    private static final int KNOB      = 0xFFCFEEFF;
    private static final int KNOB_EDGE = 0xFF3D92DA;
    /** Thumb length along the rail, in pixels. */
    private static final int KNOB_HEIGHT = 20;

    /** True while the player drags the scrollbar thumb; cleared on mouse-up. */
    private boolean dragging;

    public VoidChestScreen(VoidChestMenu menu, Inventory inventory, Component title) {
        // 300 wide fits the 15-column grid (8 + 15 × 18 = 278) plus the 12-pixel scrollbar at x
        // 280, which ends at 292.
        super(menu, inventory, title, 300, 222);
    }

    @Override
    protected void init() {
        super.init();
        // Place the "Inventory" label above the player inventory grid.
        inventoryLabelY = imageHeight - 94;
        // 69 centres the 9 × 18 = 162-pixel inventory in the 300-pixel frame: (300 − 162) / 2 =
        // 69.
        inventoryLabelX = 69;
        // Title at the top-left edge.
        titleLabelX = 8;
        titleLabelY = 6;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);

        int x0 = leftPos;
        int y0 = topPos;
        // Samples the top-left 300×222 region of the 512×256 sheet.
        graphics.blit(RenderPipelines.GUI_TEXTURED, PANEL, x0, y0, 0, 0, imageWidth, imageHeight, SHEET, SHEET_H);

        // Wells over the visible chest grid.
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 15; col++) {
                // Six rows of 18 pixels span 108, the same height as the scrollbar track.
                well(graphics, x0 + 8 + col * 18, y0 + 18 + row * 18);
            }
        }

        // Player inventory (3×9).
        int top = y0 + imageHeight - 82;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                well(graphics, x0 + 69 + col * 18, top + row * 18);
            }
        }
        // Player hotbar.
        for (int col = 0; col < 9; col++) {
            // The three inventory rows end at top + 54, so the hotbar at top + 58 sits 4 pixels
            // below them.
            well(graphics, x0 + 69 + col * 18, top + 58);
        }

        scrollbar(graphics, x0, y0);
    }

    /** The scrollbar track + a thumb positioned by the player's scroll offset. */
    private void scrollbar(GuiGraphicsExtractor graphics, int x0, int y0) {
        int x = x0 + 280;
        int y = y0 + 18;
        int w = 12;
        int h = 108;
        // Track frame (a slightly wider rim around the rail).
        graphics.fill(x - 1, y - 1, x + w + 1, y + h + 1, TRACK_RIM);
        graphics.fill(x, y, x + w, y + h, TRACK_BACK);
        // Thumb: slides from the top to the bottom of the track as scrollRow goes 0 → 6.
        int knobY = y + (h - KNOB_HEIGHT) * menu.scrollRow() / 6;
        graphics.fill(x, knobY, x + w, knobY + KNOB_HEIGHT, KNOB_EDGE);
        graphics.fill(x + 1, knobY + 1, x + w - 1, knobY + KNOB_HEIGHT - 1, KNOB);
    }

    /** A recessed 18×18 item well: rim, 16×16 interior, and a shaded top/left edge. */
    private static void well(GuiGraphicsExtractor graphics, int x, int y) {
        graphics.fill(x - 1, y - 1, x + 17, y + 17, WELL_RIM);
        graphics.fill(x, y, x + 16, y + 16, WELL_BACK);
        graphics.fill(x, y, x + 16, y + 1, WELL_SHADE);
        graphics.fill(x, y, x + 1, y + 16, WELL_SHADE);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double dx, double dy) {
        // Scroll up/down by a row, regardless of where the cursor is over the inventory.
        if (dy != 0) {
            // signum limits each wheel event to one row, whatever its size; scrolling up (positive
            // dy) lowers the row.
            scrollTo(menu.scrollRow() - (int) Math.signum(dy));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, dx, dy);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // A left-click on the thumb or track grabs the bar and jumps it to the cursor.
        if (event.button() == 0 && overScrollbar(event.x(), event.y())) {
            dragging = true;
            dragTo(event.y());
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (dragging) {
            dragTo(event.y());
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Cleared on a release of any button, not only the left one.
        dragging = false;
        return super.mouseReleased(event);
    }

    /** True if the cursor (mouse coords) is inside the scrollbar's hit box. */
    private boolean overScrollbar(double mouseX, double mouseY) {
        int x = leftPos + 280;
        int y = topPos + 18;
        // The hit box is the 12×108 track interior; the 1-pixel rim is outside it.
        return mouseX >= x && mouseX < x + 12
                && mouseY >= y && mouseY < y + 108;
    }

    /** Maps a cursor y on the track to a scroll row and applies it (centres the thumb on the cursor). */
    private void dragTo(double mouseY) {
        int y = topPos + 18;
        // The thumb's travel range along the track, in pixels.
        double travel = 108 - KNOB_HEIGHT;
        // Centres the thumb on the cursor: at y + 10 the fraction is 0 (row 0); at y + 54 it is
        // 0.5 (row 3); at y + 98 it is 1 (row 6).
        double fraction = (mouseY - y - KNOB_HEIGHT / 2.0) / travel;
        scrollTo((int) Math.round(Math.clamp(fraction, 0.0, 1.0) * 6));
    }

    /** Sets the scroll: updates immediately for a responsive thumb, and notifies the server. */
    private void scrollTo(int row) {
        int clamped = Math.clamp(row, 0, 6);
        // Returning early when the row is unchanged avoids sending a click for every pixel of a
        // drag.
        if (clamped == menu.scrollRow()) return;
        menu.setScrollRow(clamped);
        Minecraft minecraft = this.minecraft;
        // Without a client or game mode, only the local scroll row changes.
        if (minecraft != null && minecraft.gameMode != null) {
            // The row itself, 0 to 6, is sent as the button id.
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, clamped);
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Replaces the default label drawing: both labels are drawn in LABEL_TEXT with no shadow.
        graphics.text(font, title, titleLabelX, titleLabelY, LABEL_TEXT, false);
        graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, LABEL_TEXT, false);
    }
}
