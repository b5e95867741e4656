/*
 * Shows the heart as text only: stored fluid against capacity from the menu, followed by a hint.
 * It does not override addEssenceTooltip, so the essence tooltip is left to the base class.
 */
package com.zenrarix.voidrelic.client.screen;

import com.zenrarix.voidrelic.machine.menu.HeartMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class HeartScreen extends MachineScreen<HeartMenu> {

    public HeartScreen(HeartMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void extractMachineBackground(GuiGraphicsExtractor graphics, int x0, int y0) {
        // No slots; the labels below are the whole interface.
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        // The stored amount and the capacity are each formatted before they are placed in the
        // translated line.
        labelBlock(graphics,
                Component.translatable("gui.voidrelic.machine.stored",
                        format(menu.fluid()), format(menu.fluidCapacity())),
                Component.translatable("gui.voidrelic.machine.heart_hint"));
    }
}
