/*
 * Draws the distiller with a tall fuel gauge instead of slots, and adds a fuel tooltip when the
 * pointer is over that gauge. The gauge fill is the menu's fuel over capacity. The hover test uses
 * the same FUEL_X and inherited gauge constants as the drawing, so the hit area lines up with what
 * is shown.
 */
package com.zenrarix.voidrelic.client.screen;

import com.zenrarix.voidrelic.machine.menu.DistillerMenu;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class DistillerScreen extends MachineScreen<DistillerMenu> {

    /**
     * Horizontal offset of the fuel gauge from the panel's left edge. Both the drawing and the
     * hover test use it.
     */
    private static final int FUEL_X = 82;
    /**
     * Gauge colours for the two ends of the fill, as opaque ARGB.
     */
    private static final int FUEL_LOW = 0xFF14141C;
    private static final int FUEL_HIGH = 0xFFD8DEEC;

    public DistillerScreen(DistillerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /**
     * The float cast makes the fill a float division. Fuel 250 of 1000 gives 0.25, where integer
     * division would give 0 for any partly filled tank.
     */
    @Override
    protected void extractMachineBackground(GuiGraphicsExtractor graphics, int x0, int y0) {
        // A tall fuel gauge in place of item slots.
        gauge(graphics, x0 + FUEL_X, y0 + GAUGE_TOP,
                (float) menu.fuel() / menu.fuelCapacity(), FUEL_LOW, FUEL_HIGH);
    }

    @Override
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // The base tooltip is requested first, and the fuel lines are requested after it only
        // while the pointer is over the gauge.
        super.extractTooltip(graphics, mouseX, mouseY);
        if (overFuel(mouseX, mouseY)) {
            graphics.setTooltipForNextFrame(font, List.of(
                    Component.translatable("gui.voidrelic.machine.distill_fuel",
                            format(menu.fuel()), format(menu.fuelCapacity())),
                    Component.translatable("gui.voidrelic.machine.distill_out")),
                    Optional.empty(), mouseX, mouseY);
        }
    }

    @Override
    protected void addEssenceTooltip(List<Component> lines) {
        lines.add(Component.translatable("gui.voidrelic.machine.distill_in"));
    }

    /**
     * Bounds are half-open. With FUEL_X 82, x runs from leftPos + 82 up to but not including
     * leftPos + 82 + GAUGE_WIDTH, and y runs the same way from topPos + GAUGE_TOP. This must stay
     * in step with the gauge position drawn above.
     */
    private boolean overFuel(int mouseX, int mouseY) {
        int x = leftPos + FUEL_X;
        int y = topPos + GAUGE_TOP;
        return mouseX >= x && mouseX < x + GAUGE_WIDTH && mouseY >= y && mouseY < y + GAUGE_HEIGHT;
    }
}
