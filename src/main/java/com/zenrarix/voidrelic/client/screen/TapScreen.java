/*
 * Renders the essence tap's screen. The background step draws one slot well. Under the inherited
 * labels it shows a hint, the menu's stored and capacity amounts, and the charge per tick; the
 * tooltip repeats only the hint.
 */
package com.zenrarix.voidrelic.client.screen;

import com.zenrarix.voidrelic.machine.EssenceTapBlockEntity;
import com.zenrarix.voidrelic.machine.menu.TapMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Essence Tap UI: one slot well, a hint headline, a stored/capacity readout and the charge per tick.
 */
public class TapScreen extends MachineScreen<TapMenu> {

    public TapScreen(TapMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void extractMachineBackground(GuiGraphicsExtractor graphics, int x0, int y0) {
        slotWell(graphics, x0, y0, 80, 24);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        // Stored and capacity come from the menu, but the charge comes from a static method on the
        // block entity. That makes it one figure for every tap rather than a reading of this tap's
        // state.
        labelBlock(graphics,
                Component.translatable("gui.voidrelic.machine.tap_hint"),
                Component.translatable("gui.voidrelic.machine.stored",
                        format(menu.fluid()), format(menu.fluidCapacity())),
                Component.translatable("gui.voidrelic.machine.tap_charge",
                        format(EssenceTapBlockEntity.chargePerTick())));
    }

    @Override
    protected void addEssenceTooltip(List<Component> lines) {
        lines.add(Component.translatable("gui.voidrelic.machine.tap_hint"));
    }
}
