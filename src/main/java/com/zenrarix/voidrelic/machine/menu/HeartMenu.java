/*
 * Builds the menu for the heart block, with no machine slots.
 */
package com.zenrarix.voidrelic.machine.menu;

import com.zenrarix.voidrelic.machine.ModMachines;
import com.zenrarix.voidrelic.machine.VoidHeartBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/** Menu for the {@link VoidHeartBlockEntity}: no slots and no extra state to sync. */
public class HeartMenu extends MachineMenu {

	public HeartMenu(int containerId, Inventory inventory, VoidHeartBlockEntity machine) {
		// A slot count of 0 agrees with the empty addMachineSlots.
		super(ModMachines.HEART_MENU.get(), containerId, inventory, machine, 0);
	}

	public HeartMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
		// On the client, the heart block entity is resolved from the buffer.
		this(containerId, inventory, ModMachines.lookup(inventory, buf, VoidHeartBlockEntity.class));
	}

	/**
	 * Left empty, so the menu adds no machine slots.
	 */
	@Override
	protected void addMachineSlots() {
	}
}
