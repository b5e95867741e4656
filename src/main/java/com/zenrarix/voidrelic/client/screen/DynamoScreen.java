/*
 * Draws the void dynamo with two wells and a flame meter between them, which fills from the bottom
 * by the menu's burn fraction. It then labels the current grade's output and shows a hint. The
 * tooltip states the static energy per millibucket of essence.
 */
package com.zenrarix.voidrelic.client.screen;

import com.zenrarix.voidrelic.machine.VoidDynamoBlockEntity;
import com.zenrarix.voidrelic.machine.menu.DynamoMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class DynamoScreen extends MachineScreen<DynamoMenu> {

    /**
     * Interior size of the flame meter in pixels. The rim adds one pixel on each side, making it
     * 16 by 16.
     */
    private static final int FLAME_W = 14;
    private static final int FLAME_H = 14;

    public DynamoScreen(DynamoMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void extractMachineBackground(GuiGraphicsExtractor graphics, int x0, int y0) {
        slotWell(graphics, x0, y0, 44, 24);
        slotWell(graphics, x0, y0, 116, 24);

        // A flame between the slots, lit from the bottom up by the burn fraction.
        int fx = x0 + 44 + 22;
        // fx is 22 right of the first well (x 66), and fy is 2 below the wells' top (y 26).
        int fy = y0 + 24 + 2;
        // The rim is filled first and the dark back is filled over it, which leaves a one-pixel
        // border.
        graphics.fill(fx - 1, fy - 1, fx + FLAME_W + 1, fy + FLAME_H + 1, WELL_RIM);
        graphics.fill(fx, fy, fx + FLAME_W, fy + FLAME_H, FLAME_BACK);

        // The lit height is the fraction times 14, rounded. A fraction of 0.5 gives 7 pixels,
        // filled from fy + 7 to the bottom edge. Fractions under 1/28 round to 0.
        int lit = Math.round(menu.burnFraction() * FLAME_H);
        // The gradient is skipped when nothing is lit.
        if (lit > 0) {
            graphics.fillGradient(fx, fy + FLAME_H - lit, fx + FLAME_W, fy + FLAME_H, FLAME_HOT, FLAME_COOL);
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        // The output figure depends only on the grade the menu reports.
        VoidDynamoBlockEntity.Grade grade = menu.grade();
        labelBlock(graphics,
                Component.translatable("gui.voidrelic.machine.output", format(grade.output())),
                Component.translatable("gui.voidrelic.machine.dynamo_hint"));
    }

    @Override
    protected void addEssenceTooltip(List<Component> lines) {
        lines.add(Component.translatable("gui.voidrelic.machine.essence_burn",
                VoidDynamoBlockEntity.fePerMb()));
    }

    /**
     * Opaque ARGB colours for the meter. As static finals, they can be read by the methods above.
     */
    private static final int WELL_RIM = 0xFFB4B4BE;
    private static final int FLAME_BACK = 0xFF4A4752;
    private static final int FLAME_HOT = 0xFFFFD87A;
    private static final int FLAME_COOL = 0xFFE06A12;
}
