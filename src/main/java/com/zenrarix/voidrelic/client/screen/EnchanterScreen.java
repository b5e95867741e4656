/*
 * Draws the enchanter with three wells and a short progress bar. It shows the essence cost from
 * the menu, or a hint when the cost is zero or less.
 */
package com.zenrarix.voidrelic.client.screen;

import com.zenrarix.voidrelic.machine.menu.EnchanterMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class EnchanterScreen extends MachineScreen<EnchanterMenu> {

    public EnchanterScreen(EnchanterMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void extractMachineBackground(GuiGraphicsExtractor graphics, int x0, int y0) {
        // The wells sit at x 35, 62 and 116. The bar runs from 86 for 26 pixels and ends at 112,
        // before the last well.
        slotWell(graphics, x0, y0, 35, 24);
        slotWell(graphics, x0, y0, 62, 24);
        slotWell(graphics, x0, y0, 116, 24);
        progressBar(graphics, x0, y0, 86, 30, 26);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        int cost = menu.cost();
        // With a cost of 0 or less, the enchant hint takes the place of the cost line.
        labelBlock(graphics, cost > 0
                ? Component.translatable("gui.voidrelic.machine.cost", format(cost))
                : Component.translatable("gui.voidrelic.machine.enchant_hint"));
    }

    @Override
    protected void addEssenceTooltip(List<Component> lines) {
        int cost = menu.cost();
        // The tooltip adds the cost only when it is positive; the hint is not repeated here.
        if (cost > 0) lines.add(Component.translatable("gui.voidrelic.machine.cost", format(cost)));
    }
}
