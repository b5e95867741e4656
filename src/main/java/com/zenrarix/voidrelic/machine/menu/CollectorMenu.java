package com.zenrarix.voidrelic.machine.menu;

import com.zenrarix.voidrelic.machine.ModMachines;
import com.zenrarix.voidrelic.machine.VoidCollectorBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/** Menu for the {@link VoidCollectorBlockEntity}: no slots — it just reports its current rate. */
public class CollectorMenu extends MachineMenu {

	private final VoidCollectorBlockEntity collector;

	public CollectorMenu(int containerId, Inventory inventory, VoidCollectorBlockEntity machine) {
		// No machine slots. The menu exists only to report the rate through extra.
		super(ModMachines.COLLECTOR_MENU.get(), containerId, inventory, machine, 0);
		this.collector = machine;
	}

	public CollectorMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
		this(containerId, inventory, ModMachines.lookup(inventory, buf, VoidCollectorBlockEntity.class));
	}

	@Override
	protected void addMachineSlots() {
	}

	@Override
	protected int serverExtra() {
		// The current rate is synced as the extra for rate() to read.
		return collector.currentRate();
	}

	/** The collector's current rate — the menu's extra, named. */
	public int rate() {
		return extra();
	}

	/** The most one interval moves at the current grade. */
	public int peakRate() {
		// This is read straight from the machine's grade, not through extra, unlike rate().
		return collector.grade().mbPerInterval();
	}
}
