/*
 * Shows the collector as text only: current and peak rate, stored fluid against capacity, and a
 * hint line. All figures are read from the menu each time labels are drawn, and the tooltip
 * repeats the rate line.
 */
package com.zenrarix.voidrelic.client.screen;

import com.zenrarix.voidrelic.machine.menu.CollectorMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class CollectorScreen extends MachineScreen<CollectorMenu> {

    public CollectorScreen(CollectorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void extractMachineBackground(GuiGraphicsExtractor graphics, int x0, int y0) {
        // No slots; the labels below are the whole interface.
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        // There are three lines in order: the current rate with the peak, stored fluid over
        // capacity, and then a fixed hint. Each number passes through format.
        labelBlock(graphics,
                Component.translatable("gui.voidrelic.machine.rate_now",
                        format(menu.rate()), format(menu.peakRate())),
                Component.translatable("gui.voidrelic.machine.stored",
                        format(menu.fluid()), format(menu.fluidCapacity())),
                Component.translatable("gui.voidrelic.machine.collector_hint"));
    }

    @Override
    protected void addEssenceTooltip(List<Component> lines) {
        // This uses the same key and arguments as the first label line, so the tooltip and the
        // panel show identical figures.
        lines.add(Component.translatable("gui.voidrelic.machine.rate_now",
                format(menu.rate()), format(menu.peakRate())));
    }
}
