/*
 * Draws the single-well condenser panel and adds its conversion rate to the essence tooltip. It
 * overrides no label method, so the panel text is whatever the base screen provides.
 */
package com.zenrarix.voidrelic.client.screen;

import com.zenrarix.voidrelic.machine.EssenceCondenserBlockEntity;
import com.zenrarix.voidrelic.machine.menu.CondenserMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class CondenserScreen extends MachineScreen<CondenserMenu> {

    public CondenserScreen(CondenserMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void extractMachineBackground(GuiGraphicsExtractor graphics, int x0, int y0) {
        slotWell(graphics, x0, y0, 44, 24);
        // The bar begins 24 past the well (44 to 68) and is 44 long.
        progressBar(graphics, x0, y0, 68, 30, 44);
    }

    @Override
    protected void addEssenceTooltip(List<Component> lines) {
        // Both figures are static block entity values, so this line does not change with the
        // machine's contents.
        lines.add(Component.translatable("gui.voidrelic.machine.rate",
                EssenceCondenserBlockEntity.mbPerValue(), EssenceCondenserBlockEntity.tuning().rf()));
    }
}
