/*
 * Draws the miner's panel on the shared machine frame: one slot well, a progress bar and a centred
 * label block. The labels read the menu's target, cost and pool size each time they are drawn. A
 * null target shows the idle line. A cost of zero or less leaves the cost line out, both here and
 * in the essence gauge tooltip.
 */
package com.zenrarix.voidrelic.client.screen;

import com.zenrarix.voidrelic.machine.menu.MinerMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The miner's screen: one slot, the run's progress, the current target
 * or an idle notice, the cost per run, and the size of the pool.
 */
public class MinerScreen extends MachineScreen<MinerMenu> {
	public MinerScreen(MinerMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
	}

	@Override
	protected void extractMachineBackground(GuiGraphicsExtractor graphics, int x0, int y0) {
		slotWell(graphics, x0, y0, 116, 24);
		// The bar's rim spans x 47 to 109, which stays clear of the slot well's rim at 115; a
		// progress fraction of 0.5 fills 30 of its 60 pixels.
		progressBar(graphics, x0, y0, 48, 30, 60);
	}

	@Override
	protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		super.extractLabels(graphics, mouseX, mouseY);
		Item target = menu.target();
		Component line = target == null
				? Component.translatable("gui.voidrelic.machine.miner_idle")
				: Component.translatable("gui.voidrelic.machine.miner_target",
						new ItemStack(target).getHoverName());
		int cost = menu.cost();
		// labelBlock skips the null cost entry, so the pool line starts where the cost line would
		// have been.
		labelBlock(graphics,
				line,
				cost > 0 ? Component.translatable("gui.voidrelic.machine.cost", format(cost)) : null,
				Component.translatable("gui.voidrelic.machine.miner_pool", menu.poolSize()));
	}

	@Override
	protected void addEssenceTooltip(List<Component> lines) {
		int cost = menu.cost();
		if (cost > 0) {
			lines.add(Component.translatable("gui.voidrelic.machine.cost", format(cost)));
		}
	}
}
