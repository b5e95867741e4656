/*
 * Draws the essence furnace with two wells joined by a progress bar, and states the essence burned
 * per item in both the label and the tooltip. That figure is a static block entity value, so it
 * does not vary with the furnace's contents.
 */
package com.zenrarix.voidrelic.client.screen;

import com.zenrarix.voidrelic.machine.EssenceFurnaceBlockEntity;
import com.zenrarix.voidrelic.machine.menu.FurnaceMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class FurnaceScreen extends MachineScreen<FurnaceMenu> {

    public FurnaceScreen(FurnaceMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void extractMachineBackground(GuiGraphicsExtractor graphics, int x0, int y0) {
        slotWell(graphics, x0, y0, 44, 24);
        slotWell(graphics, x0, y0, 116, 24);
        // The bar starts at x 68 and is 44 long, so it ends at 112, before the second well at 116.
        progressBar(graphics, x0, y0, 68, 30, 44);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        // This uses the same key and argument as the tooltip line below.
        labelBlock(graphics, Component.translatable("gui.voidrelic.machine.burn",
                format(EssenceFurnaceBlockEntity.essencePerItem())));
    }

    @Override
    protected void addEssenceTooltip(List<Component> lines) {
        lines.add(Component.translatable("gui.voidrelic.machine.burn",
                format(EssenceFurnaceBlockEntity.essencePerItem())));
    }
}
