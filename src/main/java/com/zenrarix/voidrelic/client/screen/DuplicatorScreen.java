/*
 * Draws the duplicator with two wells joined by a progress bar, and shows the essence cost of one
 * copy. The cost comes from the menu, and a value of zero or less is shown as having no pattern.
 */
package com.zenrarix.voidrelic.client.screen;

import com.zenrarix.voidrelic.machine.menu.DuplicatorMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class DuplicatorScreen extends MachineScreen<DuplicatorMenu> {

    public DuplicatorScreen(DuplicatorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void extractMachineBackground(GuiGraphicsExtractor graphics, int x0, int y0) {
        slotWell(graphics, x0, y0, 44, 24);
        // The wells sit at x 44 and 116. The bar starts at 68, spans 44 and ends at 112, just
        // before the second well.
        slotWell(graphics, x0, y0, 116, 24);
        progressBar(graphics, x0, y0, 68, 30, 44);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        int cost = menu.copyCost();
        // A positive cost prints the formatted cost; 0 prints the no-pattern line.
        Component line = cost > 0
                ? Component.translatable("gui.voidrelic.machine.cost", format(cost))
                : Component.translatable("gui.voidrelic.machine.no_pattern");
        labelBlock(graphics, line);
    }

    @Override
    protected void addEssenceTooltip(List<Component> lines) {
        int cost = menu.copyCost();
        // The tooltip gains a line only for a positive cost, so with no pattern it adds nothing.
        if (cost > 0) lines.add(Component.translatable("gui.voidrelic.machine.cost", format(cost)));
    }
}
