/*
 * Menu for the void solidifier, with a single machine slot at the output position above the player
 * inventory. Gauges and toggles come from the base menu, and its extra data slot stays at the
 * default 0.
 */
package com.zenrarix.voidrelic.machine.menu;

import com.zenrarix.voidrelic.machine.ModMachines;
import com.zenrarix.voidrelic.machine.VoidSolidifierBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/**
 * Solidifier menu — output slot only.
 */
public class SolidifierMenu extends MachineMenu {

    public static final int OUTPUT_X = 116;
    public static final int OUTPUT_Y = 24;

    public SolidifierMenu(int containerId, Inventory inventory, VoidSolidifierBlockEntity solidifier) {
        // The count 1 means shift-clicking treats only slot 0 as the machine's.
        super(ModMachines.SOLIDIFIER_MENU.get(), containerId, inventory, solidifier, 1);
    }

    public SolidifierMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        this(containerId, inventory, ModMachines.lookup(inventory, buf, VoidSolidifierBlockEntity.class));
    }

    @Override
    protected void addMachineSlots() {
        addMachineSlot(0, OUTPUT_X, OUTPUT_Y);
    }
}
