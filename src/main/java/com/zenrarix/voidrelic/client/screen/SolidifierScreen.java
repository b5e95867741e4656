/*
 * Draws the solidifier's screen on top of the shared MachineScreen base. The background step
 * places one slot well and a progress bar. The label step adds a rate line and a hint under the
 * inherited labels, and the essence tooltip gets the same hint.
 */
package com.zenrarix.voidrelic.client.screen;

import com.zenrarix.voidrelic.machine.menu.SolidifierMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Solidifier UI: one slot well, a progress bar and a solidify-rate readout. */
public class SolidifierScreen extends MachineScreen<SolidifierMenu> {

    public SolidifierScreen(SolidifierMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void extractMachineBackground(GuiGraphicsExtractor graphics, int x0, int y0) {
        slotWell(graphics, x0, y0, 116, 24);
        progressBar(graphics, x0, y0, 48, 30, 60);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        // The rate value is the fixed number 100, not read from the menu, so this readout is the
        // same for every solidifier.
        labelBlock(graphics,
                Component.translatable("gui.voidrelic.machine.solidify_rate", format(100)),
                Component.translatable("gui.voidrelic.machine.solidify_hint"));
    }

    @Override
    protected void addEssenceTooltip(List<Component> lines) {
        lines.add(Component.translatable("gui.voidrelic.machine.solidify_hint"));
    }
}
