/*
 * Builds the condenser menu: one machine slot and no extra synced value.
 */
package com.zenrarix.voidrelic.machine.menu;

import com.zenrarix.voidrelic.machine.EssenceCondenserBlockEntity;
import com.zenrarix.voidrelic.machine.ModMachines;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/** Menu for the {@link EssenceCondenserBlockEntity}. */
public class CondenserMenu extends MachineMenu {

	public static final int INPUT_X = 44;
	public static final int INPUT_Y = 24;

	public CondenserMenu(int containerId, Inventory inventory, EssenceCondenserBlockEntity machine) {
		// The count of 1 must agree with the one slot registered at index 0 below.
		super(ModMachines.CONDENSER_MENU.get(), containerId, inventory, machine, 1);
	}

	public CondenserMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
		// Used when the menu opens on the client; the machine is found from the buffer data.
		this(containerId, inventory, ModMachines.lookup(inventory, buf, EssenceCondenserBlockEntity.class));
	}

	@Override
	protected void addMachineSlots() {
		addMachineSlot(0, INPUT_X, INPUT_Y);
	}
}
