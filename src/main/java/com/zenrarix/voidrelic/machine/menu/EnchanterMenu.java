/*
 * Builds the enchanter menu with three machine slots: target and book inputs side by side, and the
 * output further right. It also syncs the enchanter's current cost as the menu's extra int, which
 * the screen reads through cost().
 */
package com.zenrarix.voidrelic.machine.menu;

import com.zenrarix.voidrelic.machine.EssenceEnchanterBlockEntity;
import com.zenrarix.voidrelic.machine.ModMachines;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/** Menu for the {@link EssenceEnchanterBlockEntity}: Target and Book in, Output out, cost shown live. */
public class EnchanterMenu extends MachineMenu {

	public static final int TARGET_X = 35;
	public static final int TARGET_Y = 24;
	public static final int BOOK_X = 62;
	public static final int BOOK_Y = 24;
	public static final int OUTPUT_X = 116;
	public static final int OUTPUT_Y = 24;

	private final EssenceEnchanterBlockEntity enchanter;

	public EnchanterMenu(int containerId, Inventory inventory, EssenceEnchanterBlockEntity machine) {
		// The slot count of 3 covers indices 0, 1 and 2, added in order in addMachineSlots.
		super(ModMachines.ENCHANTER_MENU.get(), containerId, inventory, machine, 3);
		this.enchanter = machine;
	}

	public EnchanterMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
		// On the client, the enchanter is resolved from the buffer before delegating.
		this(containerId, inventory, ModMachines.lookup(inventory, buf, EssenceEnchanterBlockEntity.class));
	}

	@Override
	protected void addMachineSlots() {
		addMachineSlot(0, TARGET_X, TARGET_Y);
		addMachineSlot(1, BOOK_X, BOOK_Y);
		addMachineSlot(2, OUTPUT_X, OUTPUT_Y);
	}

	@Override
	protected int serverExtra() {
		// The cost is capped at Integer.MAX_VALUE before the narrowing cast, so any larger cost
		// shows as 2147483647.
		return (int) Math.min(Integer.MAX_VALUE, enchanter.currentCost());
	}

	/** The current cost — the menu's extra, named. */
	public int cost() {
		return extra();
	}
}
