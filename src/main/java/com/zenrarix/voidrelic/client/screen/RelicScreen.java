/*
 * Client screen that lists every item with a positive void value in a nine-by-six scrolling grid,
 * with a search box and a hand-drawn attuned-only filter button. The tier, banked essence, attuned
 * ids and markup come from the opening payload and never change. The target and the conversion
 * flag change locally on click, alongside the payload sent to the server. init builds the sorted
 * item list once; applyFilter then derives filtered from it whenever the search text or filter
 * changes. Rendering and clicking compute the same cell positions, so a drawn cell and its hit box
 * match.
 */
package com.zenrarix.voidrelic.client.screen;

import com.zenrarix.voidrelic.client.VoidValueTooltip;
import com.zenrarix.voidrelic.item.RelicData;
import com.zenrarix.voidrelic.item.RelicTier;
import com.zenrarix.voidrelic.network.OpenRelicScreenPayload;
import com.zenrarix.voidrelic.network.SetTargetPayload;
import com.zenrarix.voidrelic.network.TakeItemPayload;
import com.zenrarix.voidrelic.network.ToggleConversionPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * Full-GUI screen for the Relic Tinder: a searchable grid of every void-priced item, with the
 * player's attuned items lit up, the chosen target highlighted, and an essence-cost hint.
 * Left-clicking an item sets it as the target; right-clicking an item takes it out.
 *
 * <p>Built from an {@link OpenRelicScreenPayload}, which carries the tier, banked essence,
 * attuned items, current target, conversion state and markup.
 */
public class RelicScreen extends Screen {
    private static final int GRID_COLUMNS = 9;
    /**
     * The grid shows 9 * 6 = 54 cells per page.
     */
    private static final int GRID_ROWS = 6;
    /**
     * Cell pitch. Each cell is drawn CELL - 2 = 22 pixels wide, leaving a 2-pixel gap that belongs
     * to no cell.
     */
    private static final int CELL = 24;
    private static final int PANEL_WIDTH = 248;
    private static final int PANEL_HEIGHT = 250;
    /**
     * Blitted as a 248 by 250 region of a 256 by 256 sheet.
     */
    private static final Identifier PANEL = Identifier.fromNamespaceAndPath("voidrelic", "textures/gui/relic_panel.png");

    private static final int INK = 0xFF191630;
    private static final int INK_SOFT = 0xFF4A4468;
    private static final int CELL_LINE = 0xFFB4B4BE;
    private static final int CELL_KNOWN = 0xFF87878F;
    private static final int CELL_UNKNOWN = 0xFF6E6E77;
    private static final int CELL_HOVER = 0xFFAFAFBA;

    /**
     * Supplies the accent colour for the selected cell and the label in the top-right corner.
     */
    private final RelicTier tier;
    private final long essence;
    /**
     * Registry ids from the payload. They are checked with contains for lit cells, the attuned
     * filter and the tooltip state line.
     */
    private final List<Identifier> attuned;
    /**
     * Passed with an item's void value to transmutationCost for the tooltip cost line.
     */
    private final double markup;

    /**
     * Filled by the registry scan in init. The isEmpty check keeps later init calls from scanning
     * again.
     */
    private final List<Item> allItems = new ArrayList<>();
    /**
     * May be the same list object as allItems when no filter is active, so it is only ever
     * replaced, never modified in place.
     */
    private List<Item> filtered = new ArrayList<>();

    private EditBox searchBox;
    private String query = "";
    private boolean attunedOnly;
    private int scrollRow;
    /**
     * Compared with id.equals(selected), so a null target just means no cell is highlighted.
     */
    private Identifier selected;

    private static final int ATTUNED_BUTTON_WIDTH = 54;
    /**
     * Panel origin. It is zero until init runs, so every position helper depends on init having
     * been called.
     */
    private int leftPos;
    private int topPos;

    public RelicScreen(OpenRelicScreenPayload payload) {
        super(Component.translatable("gui.voidrelic.relic_screen.title"));
        this.tier = RelicTier.byIndex(payload.tier());
        this.essence = payload.essence();
        this.attuned = payload.attuned();
        this.selected = payload.target();
        this.converting = payload.converting();
        this.markup = payload.markup();
    }

    /**
     * Flipped on click without waiting for any reply; it only drives the toggle's colours and
     * label.
     */
    private boolean converting;

    /** x, y, width, height of the conversion toggle. */
    private int[] toggleRect() {
        // Sits 32 pixels above the panel bottom, at a relative y of 218, and spans 228 of the
        // panel's 248-pixel width.
        return new int[] {leftPos + 10, topPos + PANEL_HEIGHT - 32, 228, 16};
    }

    @Override
    protected void init() {
        super.init();
        // Centres the panel. For example, a 480-pixel-wide screen gives (480 - 248) / 2 = 116.
        leftPos = (width - PANEL_WIDTH) / 2;
        topPos = (height - PANEL_HEIGHT) / 2;

        if (allItems.isEmpty()) {
            for (Item item : BuiltInRegistries.ITEM) {
                if (VoidValueTooltip.valueOf(item) > 0) {
                    allItems.add(item);
                }
            }
            // Orders items by void value, then by registry id string, so items of equal value keep
            // a fixed order.
            allItems.sort(Comparator.comparingLong(VoidValueTooltip::valueOf)
                    .thenComparing(item -> BuiltInRegistries.ITEM.getKey(item).toString()));
        }

        // The applyFilter call at the end of init narrows this again using the current query and
        // the attuned flag.
        filtered = allItems;

        searchBox = new EditBox(font, leftPos + 10, topPos + 30, 170, 16,
                Component.translatable("gui.voidrelic.relic_screen.search"));
        searchBox.setHint(Component.translatable("gui.voidrelic.relic_screen.search"));
        // Every edit updates query and refilters, and applyFilter also returns the scroll to the
        // top.
        searchBox.setResponder(text -> {
            query = text;
            applyFilter();
        });
        addRenderableWidget(searchBox);
        setInitialFocus(searchBox);

        applyFilter();
    }

    /** x, y, width, height of the attuned-only filter button; drawn by hand rather than as a widget. */
    private int[] attunedButtonRect() {
        // Right-aligned 10 pixels from the panel edge on the search box's row. This gives x =
        // leftPos + 184, four pixels past the box's end at 180.
        return new int[] {leftPos + PANEL_WIDTH - 10 - ATTUNED_BUTTON_WIDTH, topPos + 30, ATTUNED_BUTTON_WIDTH, 16};
    }

    private void applyFilter() {
        // Reset because the new list may be shorter than the current scroll position allows.
        scrollRow = 0;
        String needle = query.trim().toLowerCase(Locale.ROOT);
        // With no text and no attuned filter, the full list is reused without a copy.
        if (needle.isEmpty() && !attunedOnly) {
            filtered = allItems;
            return;
        }
        List<Item> result = new ArrayList<>();
        for (Item item : allItems) {
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            // An item must pass both tests: the attuned check when the filter is on, then the text
            // match when there is text.
            if (attunedOnly && !attuned.contains(id)) {
                continue;
            }
            if (!needle.isEmpty()) {
                String name = item.getDefaultInstance().getHoverName().getString().toLowerCase(Locale.ROOT);
                // The lowercased needle matches if it appears in the id path, the namespace or the
                // lowercased display name. For example, "ore" keeps any item whose id path
                // contains "ore".
                if (!(id.getPath().contains(needle) || id.getNamespace().contains(needle) || name.contains(needle))) {
                    continue;
                }
            }
            result.add(item);
        }
        filtered = result;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.blit(RenderPipelines.GUI_TEXTURED, PANEL, leftPos, topPos, 0, 0,
                PANEL_WIDTH, PANEL_HEIGHT, 256, 256);
        // The tier colour becomes the background of the selected cell.
        int accent = tier.colour();

        graphics.text(font, title, leftPos + (PANEL_WIDTH - font.width(title)) / 2, topPos + 8, INK, false);

        Component sub = Component.translatable("gui.voidrelic.relic_screen.banked", formatCompact(essence));
        graphics.text(font, sub, leftPos + 10, topPos + 19, INK_SOFT, false);

        Component tierLabel = Component.translatable(tier.translationKey());
        graphics.text(font, tierLabel, leftPos + PANEL_WIDTH - font.width(tierLabel) - 10, topPos + 19, INK, false);

        int[] ab = attunedButtonRect();
        boolean abHovered = mouseX >= ab[0] && mouseX < ab[0] + ab[2]
                && mouseY >= ab[1] && mouseY < ab[1] + ab[3];
        // Four background shades cover on and off, each with a hovered variant. A one-pixel top
        // strip and the text colour also follow the state.
        int abBg = attunedOnly
                ? (abHovered ? 0xFF2E6B3A : 0xFF24512D)
                : (abHovered ? 0xFF5A5470 : 0xFF433E58);
        graphics.fill(ab[0], ab[1], ab[0] + ab[2], ab[1] + ab[3], abBg);
        graphics.fill(ab[0], ab[1], ab[0] + ab[2], ab[1] + 1,
                attunedOnly ? 0xFF6BE08A : 0xFF8E86A8);
        Component abLabel = Component.translatable(attunedOnly
                ? "gui.voidrelic.relic_screen.filter_on"
                : "gui.voidrelic.relic_screen.filter_off");
        graphics.text(font, abLabel, ab[0] + (ab[2] - font.width(abLabel)) / 2, ab[1] + 4,
                attunedOnly ? 0xFFCFFFD8 : 0xFFDCD6F0, false);

        // These origins must stay equal to the ones in mouseClicked, or clicks would land on
        // different cells than the ones drawn.
        int gridTop = topPos + 54;
        int gridLeft = leftPos + 16;
        Item hovered = null;
        int start = scrollRow * GRID_COLUMNS;
        for (int row = 0; row < GRID_ROWS; row++) {
            for (int col = 0; col < GRID_COLUMNS; col++) {
                int index = start + row * GRID_COLUMNS + col;
                // Uses continue rather than break, so every remaining cell of a short page is just
                // left undrawn.
                if (index >= filtered.size()) {
                    continue;
                }
                Item item = filtered.get(index);
                Identifier id = BuiltInRegistries.ITEM.getKey(item);
                int x = gridLeft + col * CELL;
                int y = gridTop + row * CELL;

                boolean isSelected = id.equals(selected);
                boolean isKnown = attuned.contains(id);
                // The hover box is the 22-pixel drawn square, excluding the 2-pixel gap.
                boolean isHovered = mouseX >= x && mouseX < x + CELL - 2 && mouseY >= y && mouseY < y + CELL - 2;

                // Precedence is selected, then hovered, then attuned, then unknown. A selected
                // cell keeps the accent colour even under the cursor.
                int background = isSelected ? accent : isHovered ? CELL_HOVER : isKnown ? CELL_KNOWN : CELL_UNKNOWN;
                // A full square in the line colour with an inner fill inset by one pixel leaves a
                // one-pixel outline.
                graphics.fill(x, y, x + CELL - 2, y + CELL - 2, CELL_LINE);
                graphics.fill(x + 1, y + 1, x + CELL - 3, y + CELL - 3, background);

                // Unlit cells are dimmed; attuned ones read bright.
                if (!isKnown && !isSelected) {
                    graphics.fill(x + 1, y + 1, x + CELL - 3, y + CELL - 3, 0x66000000);
                }

                graphics.item(new ItemStack(item), x + 4, y + 4);

                if (isHovered) {
                    hovered = item;
                }
            }
        }

        int[] tr = toggleRect();
        boolean toggleHovered = mouseX >= tr[0] && mouseX < tr[0] + tr[2]
                && mouseY >= tr[1] && mouseY < tr[1] + tr[3];
        // Uses the same on, off and hover scheme as the filter button, with its own off shades.
        int toggleBg = converting
                ? (toggleHovered ? 0xFF2E6B3A : 0xFF24512D)
                : (toggleHovered ? 0xFF5A2E33 : 0xFF43242A);
        graphics.fill(tr[0], tr[1], tr[0] + tr[2], tr[1] + tr[3], toggleBg);
        graphics.fill(tr[0], tr[1], tr[0] + tr[2], tr[1] + 1,
                converting ? 0xFF6BE08A : 0xFFE0736B);
        Component toggleLabel = Component.translatable(converting
                ? "gui.voidrelic.relic_screen.conversion_on"
                : "gui.voidrelic.relic_screen.conversion_off");
        graphics.text(font, toggleLabel, tr[0] + (tr[2] - font.width(toggleLabel)) / 2, tr[1] + 4,
                converting ? 0xFFCFFFD8 : 0xFFFFD3CF, false);

        Component hint = Component.translatable("gui.voidrelic.relic_screen.hint");
        graphics.text(font, hint, leftPos + 10, topPos + PANEL_HEIGHT - 14, INK_SOFT, false);

        // The parent extracts the widgets, so the search box is layered over the hand-drawn panel.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        if (hovered != null) {
            // Drawn after super, which renders the widgets, so the search box cannot cover it.
            drawTooltip(graphics, hovered, mouseX, mouseY);
        }
    }

    /**
     * Builds three lines, or four for attuned items. The box width is the widest line, and lines
     * are 11 pixels apart, so the height is 32 or 43.
     */
    private void drawTooltip(GuiGraphicsExtractor graphics, Item item, int mouseX, int mouseY) {
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        Component name = item.getDefaultInstance().getHoverName();
        long cost = RelicData.transmutationCost(VoidValueTooltip.valueOf(item), markup);

        Component costLine = Component.translatable("gui.voidrelic.relic_screen.cost", formatCompact(cost))
                .withStyle(essence >= cost ? ChatFormatting.GREEN : ChatFormatting.RED);
        boolean known = attuned.contains(id);
        Component stateLine = known
                ? Component.translatable("gui.voidrelic.relic_screen.known").withStyle(ChatFormatting.AQUA)
                : Component.translatable("gui.voidrelic.relic_screen.unknown").withStyle(ChatFormatting.GOLD);
        // Only attuned items get the hint for taking them out.
        Component takeLine = known
                ? Component.translatable("gui.voidrelic.relic_screen.take").withStyle(ChatFormatting.DARK_GRAY)
                : null;

        int width = Math.max(font.width(name), Math.max(font.width(costLine), font.width(stateLine)));
        if (takeLine != null) {
            width = Math.max(width, font.width(takeLine));
        }
        int height = takeLine != null ? 43 : 32;
        // Places the box right of the cursor, but no further right than leaves its fill ending 4
        // pixels inside the panel's right edge.
        int tx = Math.min(mouseX + 8, leftPos + PANEL_WIDTH - width - 8);
        // Places the box above the cursor, but no higher than topPos + 4, so the fill's top at ty
        // - 4 stays at or below the panel top.
        int ty = Math.max(topPos + 4, mouseY - height - 2);

        graphics.fill(tx - 4, ty - 4, tx + width + 4, ty + height, 0xF0000000);
        graphics.text(font, name, tx, ty, 0xFFFFFFFF, false);
        graphics.text(font, costLine, tx, ty + 11, 0xFFFFFFFF, false);
        graphics.text(font, stateLine, tx, ty + 22, 0xFFFFFFFF, false);
        if (takeLine != null) {
            graphics.text(font, takeLine, tx, ty + 33, 0xFFFFFFFF, false);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets, namely the search box, get the click first.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        int[] ab = attunedButtonRect();
        if (event.x() >= ab[0] && event.x() < ab[0] + ab[2] && event.y() >= ab[1] && event.y() < ab[1] + ab[3]) {
            // The attuned filter is purely client-side; nothing is sent.
            attunedOnly = !attunedOnly;
            applyFilter();
            return true;
        }
        int[] tr = toggleRect();
        if (event.x() >= tr[0] && event.x() < tr[0] + tr[2] && event.y() >= tr[1] && event.y() < tr[1] + tr[3]) {
            converting = !converting;
            // The payload carries no value, so it only signals a flip. The local flag mirrors it
            // for the drawn label.
            ClientPacketDistributor.sendToServer(new ToggleConversionPayload());
            return true;
        }
        // Uses the same grid origin and cell size as extractRenderState.
        int gridTop = topPos + 54;
        int gridLeft = leftPos + 16;
        int start = scrollRow * GRID_COLUMNS;
        for (int row = 0; row < GRID_ROWS; row++) {
            for (int col = 0; col < GRID_COLUMNS; col++) {
                int index = start + row * GRID_COLUMNS + col;
                if (index >= filtered.size()) {
                    continue;
                }
                int x = gridLeft + col * CELL;
                int y = gridTop + row * CELL;
                if (event.x() >= x && event.x() < x + CELL - 2 && event.y() >= y && event.y() < y + CELL - 2) {
                    Identifier id = BuiltInRegistries.ITEM.getKey(filtered.get(index));
                    // Button 1 is the right button and sends a take request with the shift state.
                    // Any other button sets the target.
                    if (event.button() == 1) {
                        ClientPacketDistributor.sendToServer(
                                new TakeItemPayload(id, Minecraft.getInstance().hasShiftDown()));
                    } else {
                        // Set locally so the highlight moves at once, without waiting for a reply.
                        selected = id;
                        ClientPacketDistributor.sendToServer(new SetTargetPayload(id));
                    }
                    return true;
                }
            }
        }
        // False reports the click as unhandled.
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Rows are ceiling-divided, minus the six visible. For example, 100 filtered items give 12
        // rows, so the top row can reach 6.
        int maxRow = Math.max(0, (filtered.size() + GRID_COLUMNS - 1) / GRID_COLUMNS - GRID_ROWS);
        scrollRow = Math.max(0, Math.min(maxRow, scrollRow - (int) Math.signum(scrollY)));
        // Always reports the scroll as handled, even when the position does not change.
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Values under 1000 and negatives print as plain numbers. Below a million, one decimal with
     * "k" is used, and above that "M". For example, 12345 gives "12.3k", while 999950 gives
     * "1000.0k" because rounding happens after the range check. String.format uses the default
     * locale, so the decimal separator can differ.
     */
    private static String formatCompact(long value) {
        if (value < 1_000) {
            return Long.toString(value);
        }
        if (value < 1_000_000) {
            return String.format("%.1fk", value / 1_000.0);
        }
        return String.format("%.1fM", value / 1_000_000.0);
    }
}
