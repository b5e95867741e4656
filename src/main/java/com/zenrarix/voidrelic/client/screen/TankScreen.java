/*
 * Shows a tank's contents as text only. The background step draws nothing. The labels and the
 * tooltip are both built from the menu's stored fluid, amount, capacity and joined-block count.
 */
package com.zenrarix.voidrelic.client.screen;

import com.zenrarix.voidrelic.machine.menu.TankMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

/**
 * Tank UI: a headline naming the stored fluid, a stored/capacity readout and, when several tank
 * blocks are joined, their count.
 */
public class TankScreen extends MachineScreen<TankMenu> {

    public TankScreen(TankMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void extractMachineBackground(GuiGraphicsExtractor graphics, int x0, int y0) {
        // no slots to draw
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        int joined = menu.joinedBlocks();
        // The joined-count line is built only for two or more blocks; with a single block, null is
        // passed in its place.
        labelBlock(graphics,
                contents(),
                Component.translatable("gui.voidrelic.machine.stored",
                        format(menu.fluid()), format(menu.fluidCapacity())),
                joined > 1 ? Component.translatable("gui.voidrelic.machine.joined", joined) : null);
    }

    @Override
    protected void addEssenceTooltip(List<Component> lines) {
        lines.add(contents());
        int joined = menu.joinedBlocks();
        // Uses the same threshold as the label, so a single tank's tooltip lists only its
        // contents.
        if (joined > 1) {
            lines.add(Component.translatable("gui.voidrelic.machine.joined", joined));
        }
    }

    /** The stored fluid by name, or the empty label. */
    private Component contents() {
        FluidResource resource = menu.storedFluid();
        // An empty resource has no fluid to name, so the fixed empty label is returned instead.
        if (resource.isEmpty()) {
            return Component.translatable("gui.voidrelic.machine.empty");
        }
        // A one-unit stack is built only to borrow the fluid's display name; the stored amount
        // plays no part in what is shown here.
        return resource.toStack(1).getHoverName();
    }
}
