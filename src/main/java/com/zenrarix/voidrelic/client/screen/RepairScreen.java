/*
 * Draws two slot wells with a progress bar between them. The menu's per-step repair cost appears
 * both as a label block and as a line in the essence tooltip.
 */
package com.zenrarix.voidrelic.client.screen;

import com.zenrarix.voidrelic.machine.menu.RepairMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Two slot wells with a progress bar between them, plus the essence cost of each repair step. */
public class RepairScreen extends MachineScreen<RepairMenu> {

    public RepairScreen(RepairMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void extractMachineBackground(GuiGraphicsExtractor graphics, int x0, int y0) {
        // Both wells sit at y 24, 72 pixels apart, and the progress bar is drawn in the space
        // between them.
        slotWell(graphics, x0, y0, 44, 24);
        slotWell(graphics, x0, y0, 116, 24);
        progressBar(graphics, x0, y0, 68, 30, 44);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        int cost = menu.stepCost();
        // A cost of zero or less shows the nothing-to-mend text instead of a cost.
        labelBlock(graphics, cost > 0
                ? Component.translatable("gui.voidrelic.machine.repair_step", format(cost))
                : Component.translatable("gui.voidrelic.machine.nothing_to_mend"));
    }

    @Override
    protected void addEssenceTooltip(List<Component> lines) {
        int cost = menu.stepCost();
        // Unlike the label, the tooltip adds nothing when the cost is zero or less.
        if (cost > 0) {
            lines.add(Component.translatable("gui.voidrelic.machine.repair_step", format(cost)));
        }
    }
}
