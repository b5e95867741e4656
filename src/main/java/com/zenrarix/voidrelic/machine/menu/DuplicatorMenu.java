package com.zenrarix.voidrelic.machine.menu;

import com.zenrarix.voidrelic.machine.ModMachines;
import com.zenrarix.voidrelic.machine.VoidDuplicatorBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/** Menu for the {@link VoidDuplicatorBlockEntity}: a pattern in, a copy out, the cost shown live. */
public class DuplicatorMenu extends MachineMenu {

	public static final int PATTERN_X = 44;
	public static final int PATTERN_Y = 24;
	public static final int OUTPUT_X = 116;
	public static final int OUTPUT_Y = 24;

	public DuplicatorMenu(int containerId, Inventory inventory, VoidDuplicatorBlockEntity machine) {
		// Two machine slots: the pattern at index 0 and the copy output at index 1.
		super(ModMachines.DUPLICATOR_MENU.get(), containerId, inventory, machine, 2);
	}

	public DuplicatorMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
		this(containerId, inventory, ModMachines.lookup(inventory, buf, VoidDuplicatorBlockEntity.class));
	}

	@Override
	protected void addMachineSlots() {
		addMachineSlot(0, PATTERN_X, PATTERN_Y);
		addMachineSlot(1, OUTPUT_X, OUTPUT_Y);
	}

	@Override
	protected int serverExtra() {
		// The cost is priced from the menu's own slot 0, so it follows whatever pattern sits there
		// now.
		return VoidDuplicatorBlockEntity.costOf(slots.get(0).getItem());
	}

	/** Cost per copy of the current pattern — the menu's extra, named. */
	public int copyCost() {
		// Returns the synced per-copy cost from serverExtra.
		return extra();
	}
}
