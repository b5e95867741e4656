/*
 * Menu for the essence tap, with one machine slot (handler index 0) centred above the player
 * inventory. Gauges, toggles and shift-click all come from the base menu.
 */
package com.zenrarix.voidrelic.machine.menu;

import com.zenrarix.voidrelic.machine.EssenceTapBlockEntity;
import com.zenrarix.voidrelic.machine.ModMachines;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/**
 * Tap menu — one charge slot.
 */
public class TapMenu extends MachineMenu {

    public static final int CHARGE_X = 80;
    public static final int CHARGE_Y = 24;

    public TapMenu(int containerId, Inventory inventory, EssenceTapBlockEntity tap) {
        // The count 1 covers the charge slot, so items shift-clicked from the player inventory try
        // only slot 0.
        super(ModMachines.TAP_MENU.get(), containerId, inventory, tap, 1);
    }

    public TapMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        this(containerId, inventory, ModMachines.lookup(inventory, buf, EssenceTapBlockEntity.class));
    }

    @Override
    protected void addMachineSlots() {
        addMachineSlot(0, CHARGE_X, CHARGE_Y);
    }
}
