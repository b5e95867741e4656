/*
 * Builds the furnace menu: an input slot on the left, an output slot on the right, and no extra
 * synced value.
 */
package com.zenrarix.voidrelic.machine.menu;

import com.zenrarix.voidrelic.machine.EssenceFurnaceBlockEntity;
import com.zenrarix.voidrelic.machine.ModMachines;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/** Menu for the {@link EssenceFurnaceBlockEntity}. */
public class FurnaceMenu extends MachineMenu {

	public static final int INPUT_X = 44;
	public static final int INPUT_Y = 24;
	public static final int OUTPUT_X = 116;
	public static final int OUTPUT_Y = 24;

	public FurnaceMenu(int containerId, Inventory inventory, EssenceFurnaceBlockEntity machine) {
		// The count of 2 matches slots 0 and 1 added in addMachineSlots.
		super(ModMachines.FURNACE_MENU.get(), containerId, inventory, machine, 2);
	}

	public FurnaceMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
		// The client-side constructor looks up the furnace from the buffer data.
		this(containerId, inventory, ModMachines.lookup(inventory, buf, EssenceFurnaceBlockEntity.class));
	}

	@Override
	protected void addMachineSlots() {
		// Input at index 0 and output at index 1, both in row y = 24.
		addMachineSlot(0, INPUT_X, INPUT_Y);
		addMachineSlot(1, OUTPUT_X, OUTPUT_Y);
	}
}
