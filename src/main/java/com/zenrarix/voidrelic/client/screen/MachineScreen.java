package com.zenrarix.voidrelic.client.screen;

import com.zenrarix.voidrelic.machine.menu.MachineMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;

/**
 * The shared frame every machine GUI is built on: the panel texture, the
 * energy and essence gauges, the optional power and mute buttons, the
 * title and inventory labels, and the tooltips of each widget.
 *
 * <ul>
 *   <li>The energy gauge sits at {@link #ENERGY_X} and is drawn only for
 *       machines that use energy; the essence gauge always sits at
 *       {@link #ESSENCE_X}.</li>
 *   <li><b>Mute</b> (top-right, {@link #MUTE_X}) — a speaker with sound
 *       waves while audible, dimmed and struck through when muted. Only
 *       drawn for {@link MachineMenu#hasSound() machines that make a
 *       sound}; a click sends button id {@code -1}.</li>
 *   <li><b>Power switch</b> (top-left, {@link #POWER_X}) — drawn only when
 *       the machine is {@link MachineMenu#switchable()}. Green while
 *       enabled, red while switched off; a click sends button id
 *       {@code -2}.</li>
 * </ul>
 *
 * <p>Both buttons share one row ({@link #BUTTON_Y}). Gauge levels fill
 * upward from the bottom of the bar.
 */
public abstract class MachineScreen<T extends MachineMenu> extends AbstractContainerScreen<T> {
	private static final Identifier PANEL =
			Identifier.fromNamespaceAndPath("voidrelic", "textures/gui/machine.png");
	/** The taller frame, for machines that outgrow the default panel. */
	protected static final Identifier TALL_PANEL =
			Identifier.fromNamespaceAndPath("voidrelic", "textures/gui/machine_tall.png");

	// Gauge geometry, shared by every machine GUI.
	/** Gauge top edge. */
	protected static final int GAUGE_TOP = 20;
	/** Gauge height. */
	protected static final int GAUGE_HEIGHT = 68;
	/** Gauge width, without its one-pixel rim. */
	protected static final int GAUGE_WIDTH = 12;
	/** Energy gauge left edge. */
	protected static final int ENERGY_X = 8;
	/** Essence gauge left edge. */
	protected static final int ESSENCE_X = 156;

	// Palette shared by the wells, gauges, labels and button icons.
	private static final int WELL_BACK = 0xFF87878F;
	private static final int WELL_RIM = 0xFFB4B4BE;
	private static final int WELL_SHADE = 0xFF6E6E77;
	private static final int GAUGE_BACK = 0xFF4A4752;
	/** Label ink, also used for the mute icon. */
	private static final int LABEL_TEXT = 0xFF191630;
	private static final int ENERGY_HOT = 0xFFFFD87A;
	private static final int ENERGY_COOL = 0xFFE06A12;
	private static final int ESSENCE_HOT = 0xFFCFF8FF;
	private static final int ESSENCE_COOL = 0xFF2E9FE8;

	/** Button well edge length. */
	protected static final int BUTTON_SIZE = 14;
	/** Power well left edge. */
	protected static final int POWER_X = 8;
	/** Mute well left edge. */
	protected static final int MUTE_X = 154;
	/** Button well top edge. */
	protected static final int BUTTON_Y = 4;
	/** Stencil edge length. */
	private static final int ICON = 8;
	/** Inset of the stencil inside its well. */
	private static final int ICON_OFFSET = (BUTTON_SIZE - ICON) / 2;
	/** Mute icon: speaker ink while audible, dimmed ink struck through once muted. */
	private static final int MUTE_ON = 0xFF191630;
	private static final int MUTE_OFF = 0xFF56535E;
	private static final int MUTE_SLASH = 0xFFB33636;
	/** Power icon: green while running, red once off. */
	private static final int POWER_GREEN = 0xFF3FA34D;
	private static final int POWER_RED = 0xFFC0392B;

	protected MachineScreen(T menu, Inventory inventory, Component title) {
		// The panel is always 176 wide; its height comes from the menu, so taller machines pick
		// their own before init places anything.
		super(menu, inventory, title, 176, menu.panelHeight());
	}

	// Eight-by-eight button icons; each '#' is one lit pixel.
	private static final String[] POWER = {
			"...##...",
			".#.##.#.",
			"#..##..#",
			"#......#",
			"#......#",
			"#......#",
			".#....#.",
			"..####.."};
	private static final String[] SPEAKER = {
			"....#...",
			"...##...",
			"..###...",
			"#####...",
			"#####...",
			"..###...",
			"...##...",
			"....#..."};
	private static final String[] WAVES = {
			"........",
			"........",
			".......#",
			"......#.",
			"......#.",
			".......#",
			"........",
			"........"};
	private static final String[] SLASH = {
			"#.......",
			".#......",
			"..#.....",
			"...#....",
			"....#...",
			".....#..",
			"......#.",
			".......#"};

	/**
	 * The title as drawn — {@link #title} cut with an ellipsis when it does
	 * not fit between the buttons. The tooltip branch of
	 * {@link #extractTooltip} shows the full name on hover.
	 */
	private Component shownTitle = Component.empty();

	/** Width of the centred text column. */
	protected static final int TEXT_WIDTH = 128;
	/** Vertical step between label lines. */
	protected static final int LINE_HEIGHT = 10;
	/** Default top of the label block. */
	protected static final int TEXT_TOP = 46;

	@Override
	protected void init() {
		super.init();
		// The title is centred in the space left free by whichever buttons
		// the machine has.
		inventoryLabelY = imageHeight - 94;
		// 25 is the power well's right edge (8 + 14) plus a 3-pixel gap; without the switch the
		// title may start at the 8-pixel margin.
		int left = menu.switchable() ? 25 : 8;
		// 151 is the mute well's left edge (154) less a 3-pixel gap; without it the title may run
		// to 168, the right margin. With both buttons, 126 pixels remain.
		int right = menu.hasSound() ? 151 : 168;
		int available = right - left;
		// A title that fits is kept as the very same object, and a shortened one is a new literal.
		// The tooltip tells the two apart by reference, so this must not copy a title that fits.
		shownTitle = font.width(title) <= available
				? title
				: Component.literal(font.plainSubstrByWidth(title.getString(), available - font.width("...")) + "...");
		// Centred in the free span rather than the panel. With both buttons, a 60-pixel title
		// lands at 25 + 33 = 58.
		titleLabelX = left + (available - font.width(shownTitle)) / 2;
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		super.extractBackground(graphics, mouseX, mouseY, partialTick);
		int x0 = leftPos;
		int y0 = topPos;
		// The texture is treated as a 256×256 sheet. The panel is cut from its top-left corner at
		// the panel's own size.
		graphics.blit(RenderPipelines.GUI_TEXTURED, panelTexture(), x0, y0, 0.0F, 0.0F, imageWidth, imageHeight, 256, 256);

		// The energy gauge is drawn only for machines that use energy.
		if (usesEnergy()) {
			// usesEnergy ensures a capacity above 1 here, so this division never divides by zero.
			gauge(graphics, x0 + ENERGY_X, y0 + GAUGE_TOP,
					(float) menu.energy() / menu.energyCapacity(),
					ENERGY_COOL, ENERGY_HOT);
		}
		// A zero essence capacity is not guarded. gauge's clamp and rounding decide what shows.
		gauge(graphics, x0 + ESSENCE_X, y0 + GAUGE_TOP,
				(float) menu.fluid() / menu.fluidCapacity(),
				ESSENCE_COOL, ESSENCE_HOT);
		if (menu.switchable()) {
			powerButton(graphics, x0, y0);
		}
		if (menu.hasSound()) {
			muteButton(graphics, x0, y0);
		}

		// Runs last, so a machine's slot wells and bars paint over the panel and gauges.
		extractMachineBackground(graphics, x0, y0);
	}

	/**
	 * The power switch: a power symbol in its well, green while the machine
	 * is enabled and red once it is switched off.
	 */
	private void powerButton(GuiGraphicsExtractor graphics, int x0, int y0) {
		int x = x0 + POWER_X;
		int y = y0 + BUTTON_Y;
		well(graphics, x, y);
		// ICON_OFFSET is (14 - 8) / 2 = 3, which centres the 8×8 icon in the 14-pixel well.
		stencil(graphics, x + ICON_OFFSET, y + ICON_OFFSET, POWER,
				menu.enabled() ? POWER_GREEN : POWER_RED);
	}

	/**
	 * The mute switch: a speaker in its well, with sound waves while
	 * audible, dimmed and struck through once muted.
	 */
	private void muteButton(GuiGraphicsExtractor graphics, int x0, int y0) {
		int x = x0 + MUTE_X;
		int y = y0 + BUTTON_Y;
		well(graphics, x, y);
		boolean muted = menu.muted();
		stencil(graphics, x + ICON_OFFSET, y + ICON_OFFSET, SPEAKER, muted ? MUTE_OFF : MUTE_ON);
		// The slash or waves go over the speaker after it is drawn. The slash crosses the speaker,
		// so the later fill wins.
		if (muted) {
			stencil(graphics, x + ICON_OFFSET, y + ICON_OFFSET, SLASH, MUTE_SLASH);
		} else {
			stencil(graphics, x + ICON_OFFSET, y + ICON_OFFSET, WAVES, LABEL_TEXT);
		}
	}

	/** One button's well: a rim, a back, and a shade along the top and left edges. */
	private static void well(GuiGraphicsExtractor graphics, int x, int y) {
		// Order matters: each fill paints over the last. Rim, then a back inset by one, then
		// one-pixel shade lines on the top and left.
		graphics.fill(x, y, x + BUTTON_SIZE, y + BUTTON_SIZE, WELL_RIM);
		graphics.fill(x + 1, y + 1, x + BUTTON_SIZE - 1, y + BUTTON_SIZE - 1, WELL_BACK);
		graphics.fill(x + 1, y + 1, x + BUTTON_SIZE - 1, y + 2, WELL_SHADE);
		graphics.fill(x + 1, y + 1, x + 2, y + BUTTON_SIZE - 1, WELL_SHADE);
	}

	/** Paints every '#' of the mask as one pixel. */
	private static void stencil(GuiGraphicsExtractor graphics, int x, int y, String[] mask, int colour) {
		for (int row = 0; row < mask.length; row++) {
			String line = mask[row];
			for (int col = 0; col < line.length(); col++) {
				if (line.charAt(col) == '#') {
					graphics.fill(x + col, y + row, x + col + 1, y + row + 1, colour);
				}
			}
		}
	}

	private boolean overMute(double mouseX, double mouseY) {
		// overButton adds BUTTON_Y itself, so it takes the panel's top rather than the well's.
		return menu.hasSound() && overButton(mouseX, mouseY, leftPos + MUTE_X, topPos);
	}

	private boolean overPower(double mouseX, double mouseY) {
		return menu.switchable() && overButton(mouseX, mouseY, leftPos + POWER_X, topPos);
	}

	// A button answers the whole area of its well, rim included.
	private static boolean overButton(double mouseX, double mouseY, int x, int topPos) {
		int y = topPos + BUTTON_Y;
		return mouseX >= x && mouseX < x + BUTTON_SIZE
				&& mouseY >= y && mouseY < y + BUTTON_SIZE;
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// A hit on either button returns true, so the click never reaches the slots beneath.
		if (overMute(event.x(), event.y())) {
			press(-1);
			return true;
		}
		if (overPower(event.x(), event.y())) {
			press(-2);
			return true;
		}
		return super.mouseClicked(event, doubleClick);
	}

	/** Sends the button id to the server's menu and plays the click sound. */
	private void press(int button) {
		Minecraft minecraft = Minecraft.getInstance();
		// With no game mode, nothing is sent and no click sound plays.
		if (minecraft.gameMode == null) {
			return;
		}
		minecraft.gameMode.handleInventoryButtonClick(menu.containerId, button);
		minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.0f));
	}

	/** The panel texture: the default frame, or {@link #TALL_PANEL} in subclasses that need it. */
	protected Identifier panelTexture() {
		return PANEL;
	}

	/** The machine's own background furniture: slot wells and progress bars. */
	protected abstract void extractMachineBackground(GuiGraphicsExtractor graphics, int x0, int y0);

	/**
	 * A slot well framing the slot at (slotX, slotY), from (slotX-1,
	 * slotY-1) to (slotX+17, slotY+17).
	 */
	protected void slotWell(GuiGraphicsExtractor graphics, int x0, int y0, int slotX, int slotY) {
		int x = x0 + slotX - 1;
		int y = y0 + slotY - 1;
		// An 18-pixel square: the 16-pixel slot plus a one-pixel rim on each side.
		graphics.fill(x, y, x + 18, y + 18, WELL_RIM);
		graphics.fill(x + 1, y + 1, x + 17, y + 17, WELL_BACK);
		graphics.fill(x + 1, y + 1, x + 17, y + 2, WELL_SHADE);
		graphics.fill(x + 1, y + 1, x + 2, y + 17, WELL_SHADE);
	}

	/**
	 * One gauge: a rim and trough, then the level filled upward from the
	 * bottom as a gradient from {@code hot} at its top to {@code cool} at
	 * the bottom.
	 */
	protected static void gauge(
			GuiGraphicsExtractor graphics, int x, int y, float fraction, int cool, int hot) {
		graphics.fill(x - 1, y - 1, x + GAUGE_WIDTH + 1, y + GAUGE_HEIGHT + 1, WELL_RIM);
		graphics.fill(x, y, x + GAUGE_WIDTH, y + GAUGE_HEIGHT, GAUGE_BACK);
		// The fraction is clamped to 0..1 before scaling. Half full gives round(68 × 0.5) = 34
		// pixels. A NaN fraction rounds to 0 and draws no level.
		int filled = Math.round(GAUGE_HEIGHT * Math.max(0.0f, Math.min(1.0f, fraction)));
		if (filled <= 0) {
			return;
		}
		// The level hangs from the trough's bottom, so it grows upward.
		int top = y + GAUGE_HEIGHT - filled;
		graphics.fillGradient(x, top, x + GAUGE_WIDTH, y + GAUGE_HEIGHT, hot, cool);
	}

	/**
	 * A five-pixel progress bar at (x, y): rim and trough, then filled left
	 * to right by the menu's progress fraction.
	 */
	protected void progressBar(GuiGraphicsExtractor graphics, int x0, int y0, int x, int y, int width) {
		// The rim is one pixel outside the 5-pixel trough on every side, from y-1 to y+6.
		graphics.fill(x0 + x - 1, y0 + y - 1, x0 + x + width + 1, y0 + y + 6, WELL_RIM);
		graphics.fill(x0 + x, y0 + y, x0 + x + width, y0 + y + 5, GAUGE_BACK);
		// The fraction is not clamped here. A quarter of a 60-pixel bar fills 15 pixels.
		int filled = Math.round(menu.progressFraction() * width);
		if (filled > 0) {
			graphics.fillGradient(x0 + x, y0 + y, x0 + x + filled, y0 + y + 5,
					ESSENCE_HOT, ESSENCE_COOL);
		}
	}

	@Override
	protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		super.extractTooltip(graphics, mouseX, mouseY);
		// Only one tooltip per frame, picked in this order: mute, power, shortened title, energy
		// gauge, essence gauge.
		if (overMute(mouseX, mouseY)) {
			graphics.setTooltipForNextFrame(font,
					Component.translatable(menu.muted()
							? "gui.voidrelic.machine.unmute" : "gui.voidrelic.machine.mute"),
					mouseX, mouseY);
		} else if (overPower(mouseX, mouseY)) {
			graphics.setTooltipForNextFrame(font,
					Component.translatable(menu.enabled()
							? "gui.voidrelic.machine.switch_off" : "gui.voidrelic.machine.switch_on"),
					mouseX, mouseY);
		} else if (shownTitle != title && overTitle(mouseX, mouseY)) {
			// The title was shortened, so show it in full.
			graphics.setTooltipForNextFrame(font, title, mouseX, mouseY);
		} else if (usesEnergy() && overGauge(mouseX, mouseY, ENERGY_X)) {
			graphics.setTooltipForNextFrame(font,
					Component.translatable("gui.voidrelic.machine.energy",
							format(menu.energy()), format(menu.energyCapacity())),
					mouseX, mouseY);
		} else if (overGauge(mouseX, mouseY, ESSENCE_X)) {
			// Room for the amount line plus one line from addEssenceTooltip.
			List<Component> lines = new ArrayList<>(2);
			lines.add(Component.translatable("gui.voidrelic.machine.essence",
					format(menu.fluid()), format(menu.fluidCapacity())));
			addEssenceTooltip(lines);
			graphics.setTooltipForNextFrame(font, lines, Optional.empty(), mouseX, mouseY);
		}
	}

	/**
	 * The title, possibly shortened, and the player inventory header.
	 * Subclasses add their own lines through {@link #labelBlock}.
	 */
	protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		labelAt(graphics, shownTitle, titleLabelX, titleLabelY);
		labelAt(graphics, playerInventoryTitle, inventoryLabelX, inventoryLabelY);
	}

	/** Where {@link #labelBlock} starts; subclasses may override it. */
	protected int textTop() {
		return TEXT_TOP;
	}

	/** Every non-null line centred in the text column, stacked from {@link #textTop()}. */
	protected void labelBlock(GuiGraphicsExtractor graphics, Component... lines) {
		int y = textTop();
		for (Component line : lines) {
			if (line != null) {
				y = label(graphics, line, y);
			}
		}
	}

	/** Draws the text wrapped and centred, returning the y below its last line. */
	protected int label(GuiGraphicsExtractor graphics, Component text, int y) {
		int line = y;
		for (FormattedCharSequence part : font.split(text, TEXT_WIDTH)) {
			// Centred on the whole panel width. The 128-pixel column leaves 24 pixels each side,
			// and a 100-pixel line starts at 38.
			graphics.text(font, part, (imageWidth - font.width(part)) / 2, line, LABEL_TEXT, false);
			line += LINE_HEIGHT;
		}
		// Text that splits into no lines returns y unchanged.
		return line;
	}

	protected void labelAt(GuiGraphicsExtractor graphics, Component text, int x, int y) {
		graphics.text(font, text, x, y, LABEL_TEXT, false);
	}

	private boolean overTitle(int mouseX, int mouseY) {
		int x = leftPos + titleLabelX;
		int y = topPos + titleLabelY;
		return mouseX >= x && mouseX < x + font.width(shownTitle)
				&& mouseY >= y && mouseY < y + 9;
	}

	/** Machines with an energy capacity of one or less show no energy gauge. */
	private boolean usesEnergy() {
		// A capacity of 0 or 1 hides the energy gauge and its tooltip.
		return menu.energyCapacity() > 1;
	}

	/** Hook for extra lines under the essence gauge tooltip. */
	protected void addEssenceTooltip(List<Component> lines) {}

	private boolean overGauge(int mouseX, int mouseY, int gaugeX) {
		int x = leftPos + gaugeX;
		// Hover covers the trough only, not its one-pixel rim.
		int y = topPos + GAUGE_TOP;
		return mouseX >= x && mouseX < x + GAUGE_WIDTH
				&& mouseY >= y && mouseY < y + GAUGE_HEIGHT;
	}

	/** Formats a number with grouping separators. */
	protected static String format(int value) {
		// Uses the default locale's grouping, e.g. 12345 becomes "12,345" in English.
		return String.format("%,d", value);
	}
}
