/*
 * Draws the assembler's machine panel: three lanes of paired slot wells, one shared progress bar,
 * and a label and tooltip line that show the per-cycle essence cost read from the menu. Lane
 * heights come from AssemblerMenu.laneY, so the wells follow the menu's slot layout.
 */
package com.zenrarix.voidrelic.client.screen;

import com.zenrarix.voidrelic.machine.menu.AssemblerMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class AssemblerScreen extends MachineScreen<AssemblerMenu> {

    public AssemblerScreen(AssemblerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void extractMachineBackground(GuiGraphicsExtractor graphics, int x0, int y0) {
        // Each lane gets one well at x 26 and another at x 116, both at that lane's y.
        for (int lane = 0; lane < 3; lane++) {
            int y = AssemblerMenu.laneY(lane);
            slotWell(graphics, x0, y0, 26, y);
            slotWell(graphics, x0, y0, 116, y);
        }
        // A single bar serves all three lanes. It is centred on the middle lane (laneY(1) plus 6)
        // and is 66 wide, so it runs from x 50 to 116, the second well column.
        progressBar(graphics, x0, y0, 50, AssemblerMenu.laneY(1) + 6, 66);
    }

    @Override
    protected int textTop() {
        // Fixed row where this screen's label text starts, in place of the base value.
        return 22;
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        int cost = menu.cycleCost();
        labelBlock(graphics, cost > 0
                ? Component.translatable("gui.voidrelic.machine.cycle_cost", format(cost))
                : Component.translatable("gui.voidrelic.machine.no_pattern"));
    }

    @Override
    protected void addEssenceTooltip(List<Component> lines) {
        int cost = menu.cycleCost();
        // A cost of zero or less adds no line here, while the label shows the no-pattern text in
        // that case.
        if (cost > 0) lines.add(Component.translatable("gui.voidrelic.machine.cycle_cost", format(cost)));
    }
}
