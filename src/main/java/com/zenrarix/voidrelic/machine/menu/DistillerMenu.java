package com.zenrarix.voidrelic.machine.menu;

import com.zenrarix.voidrelic.machine.EssenceDistillerBlockEntity;
import com.zenrarix.voidrelic.machine.ModMachines;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/** Menu for the {@link EssenceDistillerBlockEntity}: no inventory slots — it only surfaces its fuel. */
public class DistillerMenu extends MachineMenu {

	private final EssenceDistillerBlockEntity distiller;

	public DistillerMenu(int containerId, Inventory inventory, EssenceDistillerBlockEntity machine) {
		// No machine slots. The tank's fuel amount is the only value surfaced.
		super(ModMachines.DISTILLER_MENU.get(), containerId, inventory, machine, 0);
		this.distiller = machine;
	}

	public DistillerMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
		this(containerId, inventory, ModMachines.lookup(inventory, buf, EssenceDistillerBlockEntity.class));
	}

	@Override
	protected void addMachineSlots() {
	}

	@Override
	protected int serverExtra() {
		// The fuel amount is synced as the extra. The screen bar fills by fuel()/fuelCapacity(),
		// so 2000 of 4000 fills half.
		return distiller.fuelTank().amount();
	}

	/** Fuel held in the tank, for the screen bar — the menu's extra, named. */
	public int fuel() {
		return extra();
	}

	/** The tank's ceiling, for the screen bar. */
	public int fuelCapacity() {
		// The capacity comes from a static method, so it is the same for every distiller and is
		// not synced.
		return EssenceDistillerBlockEntity.fuelCapacity();
	}
}
