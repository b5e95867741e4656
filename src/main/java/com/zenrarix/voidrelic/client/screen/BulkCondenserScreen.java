/*
 * Draws the bulk condenser panel with one well and a progress bar to its right, and reports batch
 * state and the essence conversion rate. The running batch size comes from the menu, while the
 * idle figure and the rate come from static block entity values.
 */
package com.zenrarix.voidrelic.client.screen;

import com.zenrarix.voidrelic.machine.BulkCondenserBlockEntity;
import com.zenrarix.voidrelic.machine.EssenceCondenserBlockEntity;
import com.zenrarix.voidrelic.machine.menu.BulkCondenserMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class BulkCondenserScreen extends MachineScreen<BulkCondenserMenu> {

    public BulkCondenserScreen(BulkCondenserMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void extractMachineBackground(GuiGraphicsExtractor graphics, int x0, int y0) {
        slotWell(graphics, x0, y0, 80, 24);
        // The bar starts 24 past the well's x (80 to 104) and spans 44.
        progressBar(graphics, x0, y0, 104, 30, 44);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        int batch = menu.batchSize();
        // A positive batch size from the menu gives the batch line. Otherwise the idle line shows
        // the static BulkCondenserBlockEntity.batch() figure; for example, 0 from the menu gives
        // the idle text with that size.
        labelBlock(graphics, batch > 0
                ? Component.translatable("gui.voidrelic.machine.batch", batch)
                : Component.translatable("gui.voidrelic.machine.batch_idle", BulkCondenserBlockEntity.batch()));
    }

    @Override
    protected void addEssenceTooltip(List<Component> lines) {
        // The millibuckets per value are shared with the plain condenser, but the RF figure comes
        // from the bulk condenser's own tuning.
        lines.add(Component.translatable("gui.voidrelic.machine.rate",
                EssenceCondenserBlockEntity.mbPerValue(), BulkCondenserBlockEntity.tuning().rf()));
    }
}
