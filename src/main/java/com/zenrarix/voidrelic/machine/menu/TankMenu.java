package com.zenrarix.voidrelic.machine.menu;

import com.zenrarix.voidrelic.machine.EssenceTankBlockEntity;
import com.zenrarix.voidrelic.machine.ModMachines;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

/**
 * Tank menu — no item slots; the fluid gauge reads from the tank's column,
 * and the extra data slot carries the column's block count.
 */
public class TankMenu extends MachineMenu {

    private final EssenceTankBlockEntity tank;

    public TankMenu(int containerId, Inventory inventory, EssenceTankBlockEntity tank) {
        super(ModMachines.TANK_MENU.get(), containerId, inventory, tank, 0);
        this.tank = tank;
    }

    public TankMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        this(containerId, inventory, ModMachines.lookup(inventory, buf, EssenceTankBlockEntity.class));
    }

    @Override
    protected void addMachineSlots() {
        // No slots.
    }

    @Override
    protected int serverFluid() {
        // Reads index 0 of the column rather than this block's own tank. The long amount is capped
        // at Integer.MAX_VALUE to fit the data slot.
        return (int) Math.min(Integer.MAX_VALUE, tank.column().getAmountAsLong(0));
    }

    @Override
    protected int serverFluidCapacity() {
        // Capacity is queried for FluidResource.EMPTY, then capped to int the same way as the
        // amount.
        return (int) Math.min(Integer.MAX_VALUE, tank.column().getCapacityAsLong(0, FluidResource.EMPTY));
    }

    @Override
    protected int serverExtra() {
        return tank.column().blocks();
    }

    /** Blocks in this tank's column (client-side data read). */
    public int joinedBlocks() {
        // Floored at 1 so the tank shows as a single block before the first sync, or when the
        // column reports 0.
        return Math.max(1, extra());
    }

    /**
     * The column's fluid, or the tank's own when the column reports none.
     */
    @Override
    public FluidResource storedFluid() {
        var column = tank.column();
        var shown = column.getResource(0);
        // Falls back to this block's own tank through the base storedFluid.
        return shown.isEmpty() ? super.storedFluid() : shown;
    }
}
