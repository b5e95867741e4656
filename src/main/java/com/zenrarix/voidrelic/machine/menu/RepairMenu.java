package com.zenrarix.voidrelic.machine.menu;

import com.zenrarix.voidrelic.machine.ModMachines;
import com.zenrarix.voidrelic.machine.RepairBenchBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/**
 * The repair bench's menu — one input slot and one output slot. The extra
 * data slot carries the step cost of the input item.
 */
public class RepairMenu extends MachineMenu {

    public static final int INPUT_X = 44;
    public static final int INPUT_Y = 24;
    public static final int OUTPUT_X = 116;
    public static final int OUTPUT_Y = 24;

    public RepairMenu(int containerId, Inventory inventory, RepairBenchBlockEntity machine) {
        // Two machine slots: 0 input, 1 output. Player slots start at index 2.
        super(ModMachines.REPAIR_MENU.get(), containerId, inventory, machine, 2);
    }

    public RepairMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        this(containerId, inventory, ModMachines.lookup(inventory, buf, RepairBenchBlockEntity.class));
    }

    @Override
    protected void addMachineSlots() {
        addMachineSlot(0, INPUT_X, INPUT_Y);
        addMachineSlot(1, OUTPUT_X, OUTPUT_Y);
    }

    @Override
    protected int serverExtra() {
        // Slot 0 is the input because addMachineSlots adds it first. This runs wherever the data
        // is read live, normally on the server.
        return RepairBenchBlockEntity.stepCost(slots.get(0).getItem());
    }

    /** Cost of one repair step for the input item (client-side data read). */
    public int stepCost() {
        return extra();
    }
}
