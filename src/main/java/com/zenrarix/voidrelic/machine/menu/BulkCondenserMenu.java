/*
 * Builds the menu for the bulk condenser: one machine slot, plus the condenser's batch size synced
 * as the menu's extra value.
 */
package com.zenrarix.voidrelic.machine.menu;

import com.zenrarix.voidrelic.machine.BulkCondenserBlockEntity;
import com.zenrarix.voidrelic.machine.ModMachines;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/** Menu for the {@link BulkCondenserBlockEntity}: one input slot. */
public class BulkCondenserMenu extends MachineMenu {

	public static final int INPUT_X = 80;
	public static final int INPUT_Y = 24;

	private final BulkCondenserBlockEntity condenser;

	public BulkCondenserMenu(int containerId, Inventory inventory, BulkCondenserBlockEntity machine) {
		// The slot count of 1 matches the single slot added at index 0 in addMachineSlots.
		super(ModMachines.BULK_CONDENSER_MENU.get(), containerId, inventory, machine, 1);
		this.condenser = machine;
	}

	/**
	 * On the client, the block entity is resolved from the buffer by ModMachines.lookup, then this
	 * delegates to the main constructor.
	 */
	public BulkCondenserMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
		this(containerId, inventory, ModMachines.lookup(inventory, buf, BulkCondenserBlockEntity.class));
	}

	@Override
	protected void addMachineSlots() {
		addMachineSlot(0, INPUT_X, INPUT_Y);
	}

	@Override
	protected int serverExtra() {
		// Read on the server side; the screen gets it back through batchSize().
		return condenser.batchSize();
	}

	/** The machine's batch size — the menu's extra, named. */
	public int batchSize() {
		return extra();
	}
}
