package com.zenrarix.voidrelic.client.screen;

import com.zenrarix.voidrelic.machine.OreMultiplierBlockEntity;
import com.zenrarix.voidrelic.machine.menu.MultiplierMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * The Ore Multiplier's screen: the input and output slots, the progress
 * bar between them, the grade's yield, and the cost per ore or a notice
 * that no ore is inserted.
 */
public class MultiplierScreen extends MachineScreen<MultiplierMenu> {
	public MultiplierScreen(MultiplierMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
	}

	@Override
	protected void extractMachineBackground(GuiGraphicsExtractor graphics, int x0, int y0) {
		// Input well at 44, output at 116. The bar from 68 to 112 sits in the gap between the
		// input well's end at 61 and the output well's start at 115.
		slotWell(graphics, x0, y0, 44, 24);
		slotWell(graphics, x0, y0, 116, 24);
		progressBar(graphics, x0, y0, 68, 30, 44);
	}

	@Override
	protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		super.extractLabels(graphics, mouseX, mouseY);
		OreMultiplierBlockEntity.Grade grade = menu.grade();
		int cost = menu.cost();
		// Always two lines. A cost of zero or less shows the no-ore notice in place of the cost.
		// grade() must not be null here.
		labelBlock(graphics,
				Component.translatable("gui.voidrelic.machine.yield", grade.outputs()),
				cost > 0
						? Component.translatable("gui.voidrelic.machine.cost", format(cost))
						: Component.translatable("gui.voidrelic.machine.no_ore"));
	}

	@Override
	protected void addEssenceTooltip(List<Component> lines) {
		int cost = menu.cost();
		// Same test as the label line, so the tooltip shows a cost only when the label does.
		if (cost > 0) {
			lines.add(Component.translatable("gui.voidrelic.machine.cost", format(cost)));
		}
	}
}
