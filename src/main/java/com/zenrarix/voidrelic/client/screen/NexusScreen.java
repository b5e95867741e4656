/*
 * Draws the nexus menu's known items as a six-by-three scrolling grid, with a reserve bar and
 * three stacked labels, and turns clicks into menu button ids. Every value shown is read from the
 * menu on each call. The only local state is scrollRow, which is clamped again every frame because
 * the known list can shrink while the screen is open. Clicks are resolved by indexAt, which uses
 * the same cell geometry as the render loop, so a highlighted cell and its hit box always match.
 * The resulting id goes through the game mode's inventory button click, so this screen sees the
 * effect only when the menu data changes.
 */
package com.zenrarix.voidrelic.client.screen;

import com.zenrarix.voidrelic.machine.menu.NexusMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Pattern-crystal network view.
 *
 * <p>Shows every item the network knows in a scrollable grid. Click a pattern to toggle whether
 * it is hidden; shift-click forgets it. Below the label block sits the essence reserve bar; click
 * it to set the reserve. The screen also notes that the nexus works by cable only.
 */
public class NexusScreen extends MachineScreen<NexusMenu> {

    /**
     * Pixel pitch of one grid cell. The grid and reserve offsets below are relative to the panel's
     * top-left corner.
     */
    private static final int CELL = 18;
    private static final int COLUMNS = 6;
    /**
     * The grid shows COLUMNS * ROWS = 18 patterns per page.
     */
    private static final int ROWS = 3;
    private static final int GRID_X = 34;
    private static final int GRID_Y = 60;
    private static final int RESERVE_X = 34;
    private static final int RESERVE_Y = 48;
    private static final int RESERVE_W = 108;
    private static final int RESERVE_H = 6;
    /**
     * Colours are ARGB. The rim is filled one pixel larger than the reserve bar on every side, so
     * it shows as a frame around the bar.
     */
    private static final int WELL_RIM = 0xFFB4B4BE;
    /** A pattern the crystals remember but the autocrafter is told to ignore. */
    private static final int HIDDEN_VEIL = 0xB023283A;
    private static final int BAR_BACK = 0xFF4A4752;
    private static final int BAR_FILL = 0xFF2E9FE8;
    private static final int HOVER = 0x60FFFFFF;

    /** Top row of the pattern grid. */
    private int scrollRow;

    public NexusScreen(NexusMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected Identifier panelTexture() {
        return TALL_PANEL;
    }

    /**
     * Rows needed is a ceiling division. For example, 20 known items give (20 + 5) / 6 = 4 rows,
     * so the top row can be 0 or 1. With 18 or fewer items the result is 0 and scrolling is off.
     */
    private int maxScroll() {
        int rows = (menu.knownItems().size() + COLUMNS - 1) / COLUMNS;
        return Math.max(0, rows - ROWS);
    }

    @Override
    protected void extractMachineBackground(GuiGraphicsExtractor graphics, int x0, int y0) {
        // Wells are drawn for all 18 cells whatever the item count, so the grid keeps its shape
        // when the list is short.
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                slotWell(graphics, x0, y0, GRID_X + col * CELL + 1, GRID_Y + row * CELL + 1);
            }
        }
        graphics.fill(x0 + RESERVE_X - 1, y0 + RESERVE_Y - 1,
                x0 + RESERVE_X + RESERVE_W + 1, y0 + RESERVE_Y + RESERVE_H + 1, WELL_RIM);
        graphics.fill(x0 + RESERVE_X, y0 + RESERVE_Y, x0 + RESERVE_X + RESERVE_W, y0 + RESERVE_Y + RESERVE_H, BAR_BACK);
        // The fill width is the reserve's share of the fluid capacity, clamped to 0..1. For
        // example, a reserve of 250 out of 1000 gives round(108 * 0.25) = 27 pixels. With a
        // capacity of zero, any positive reserve gives a full bar (infinity clamps to 1), and zero
        // reserve gives NaN, which rounds to 0.
        int filled = Math.round(RESERVE_W * Math.clamp((float) menu.reserve() / menu.fluidCapacity(), 0F, 1F));
        // With a width of zero the fill is skipped, leaving only the background strip.
        if (filled > 0) {
            graphics.fill(x0 + RESERVE_X, y0 + RESERVE_Y,
                    x0 + RESERVE_X + filled, y0 + RESERVE_Y + RESERVE_H, BAR_FILL);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The parent runs first, so the item icons, veils and hover boxes are layered after
        // whatever it extracts.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        List<Item> known = menu.knownItems();
        // Clamped here each frame because the known list may have shrunk since the last scroll,
        // which could leave scrollRow past the last page.
        scrollRow = Math.clamp(scrollRow, 0, maxScroll());
        int start = scrollRow * COLUMNS;
        for (int slot = 0; slot < COLUMNS * ROWS; slot++) {
            int index = start + slot;
            // Items fill the page row by row, so the first index past the list ends the page.
            if (index >= known.size()) break;
            Item item = known.get(index);
            // The +2 puts the 16-pixel icon one pixel inside the well. Its 18-pixel overlay box (x
            // - 1 to x + 17) then covers exactly the cell that indexAt tests.
            int x = leftPos + GRID_X + (slot % COLUMNS) * CELL + 2;
            int y = topPos + GRID_Y + (slot / COLUMNS) * CELL + 2;
            graphics.item(new ItemStack(item), x, y);
            // The veil is drawn over the icon so hidden patterns read as dimmed. The hover tint
            // goes on top of both.
            if (menu.isHidden(item)) graphics.fill(x - 1, y - 1, x + 17, y + 17, HIDDEN_VEIL);
            if (mouseX >= x - 1 && mouseX < x + 17 && mouseY >= y - 1 && mouseY < y + 17) {
                graphics.fill(x - 1, y - 1, x + 17, y + 17, HOVER);
            }
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        // Each label call returns the y for the next one. This stacks the known count, the reserve
        // and the cable notice downward from y 20.
        int y = label(graphics, Component.translatable("gui.voidrelic.machine.nexus_known", menu.knownItems().size()), 20);
        y = label(graphics, Component.translatable("gui.voidrelic.machine.reserve", format(menu.reserve())), y);
        label(graphics, Component.translatable("gui.voidrelic.machine.nexus_cable_only")
                .withStyle(ChatFormatting.DARK_RED), y);
    }

    @Override
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractTooltip(graphics, mouseX, mouseY);
        // An item under the cursor takes priority. The reserve tooltip shows only when no grid
        // cell is hovered.
        Item hovered = itemAt(mouseX, mouseY);
        if (hovered != null) {
            List<Component> lines = new ArrayList<>(4);
            lines.add(new ItemStack(hovered).getHoverName());
            lines.add(Component.translatable(menu.isHidden(hovered)
                    ? "gui.voidrelic.machine.pattern_hidden" : "gui.voidrelic.machine.pattern_shown"));
            lines.add(Component.translatable("gui.voidrelic.machine.pattern_toggle"));
            lines.add(Component.translatable("gui.voidrelic.machine.pattern_forget"));
            graphics.setTooltipForNextFrame(font, lines, Optional.empty(), mouseX, mouseY);
        } else if (overReserve(mouseX, mouseY)) {
            graphics.setTooltipForNextFrame(font, List.of(
                    Component.translatable("gui.voidrelic.machine.reserve", format(menu.reserve())),
                    Component.translatable("gui.voidrelic.machine.reserve_hint")), Optional.empty(), mouseX, mouseY);
        }
    }

    /**
     * Maps a mouse point to an absolute index in knownItems on the visible page, or -1 if there is
     * none. For example, with scrollRow 1 the top-left cell gives index 6.
     */
    private int indexAt(double mouseX, double mouseY) {
        int start = scrollRow * COLUMNS;
        int size = menu.knownItems().size();
        for (int slot = 0; slot < COLUMNS * ROWS; slot++) {
            int index = start + slot;
            // Returns at the first slot past the list end, matching where the render loop stops.
            if (index >= size) return -1;
            int x = leftPos + GRID_X + (slot % COLUMNS) * CELL + 1;
            int y = topPos + GRID_Y + (slot / COLUMNS) * CELL + 1;
            if (mouseX >= x && mouseX < x + CELL && mouseY >= y && mouseY < y + CELL) return index;
        }
        return -1;
    }

    private Item itemAt(double mouseX, double mouseY) {
        int index = indexAt(mouseX, mouseY);
        return index < 0 ? null : menu.knownItems().get(index);
    }

    /**
     * The hit box reaches one pixel past the bar on each side and two pixels above and below, with
     * inclusive edges.
     */
    private boolean overReserve(double mouseX, double mouseY) {
        int x = leftPos + RESERVE_X;
        int y = topPos + RESERVE_Y;
        return mouseX >= x - 1 && mouseX <= x + RESERVE_W + 1 && mouseY >= y - 2 && mouseY <= y + RESERVE_H + 2;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int index = indexAt(event.x(), event.y());
        if (index >= 0) {
            // Shift-click forgets the pattern; a plain click toggles whether it is hidden.
            boolean forget = Minecraft.getInstance().hasShiftDown();
            // The index is the absolute list position, not the on-screen slot, so it already
            // includes the scroll offset.
            send(forget ? NexusMenu.forgetButton(index) : NexusMenu.toggleButton(index));
            return true;
        }
        if (overReserve(event.x(), event.y())) {
            // The fraction is measured from the bar's left edge. Because the hit box reaches one
            // pixel past each end, it ranges from -1/108 to 109/108. A click at pixel 54 gives 54
            // / 108 = 0.5.
            float fraction = (float) ((event.x() - (leftPos + RESERVE_X)) / RESERVE_W);
            send(NexusMenu.reserveButton(fraction));
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * Does nothing when the game mode is null. Otherwise it passes the button id with this menu's
     * container id and plays the UI click sound.
     */
    private void send(int button) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.gameMode == null) return;
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, button);
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.0F));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scroll input is consumed only when there is more than one page. Otherwise it goes to the
        // parent.
        if (maxScroll() > 0) {
            // signum turns any wheel delta into a single row step. A positive scrollY (wheel up)
            // lowers the top row.
            scrollRow = Math.clamp(scrollRow - (int) Math.signum(scrollY), 0, maxScroll());
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    protected void addEssenceTooltip(List<Component> lines) {
        // Adds the spendable amount as a line in the essence tooltip that the parent builds.
        lines.add(Component.translatable("gui.voidrelic.machine.spendable", format(menu.spendable())));
    }
}
