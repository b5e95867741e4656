package com.zenrarix.voidrelic.machine.menu;

import com.zenrarix.voidrelic.machine.ModMachines;
import com.zenrarix.voidrelic.machine.VoidDynamoBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/** Menu for the {@link VoidDynamoBlockEntity}: a fuel slot and a charge slot, the burn shown. */
public class DynamoMenu extends MachineMenu {

	public static final int FUEL_X = 44;
	public static final int FUEL_Y = 24;
	public static final int CHARGE_X = 116;
	public static final int CHARGE_Y = 24;

	private final VoidDynamoBlockEntity dynamo;

	public DynamoMenu(int containerId, Inventory inventory, VoidDynamoBlockEntity machine) {
		// Two machine slots: fuel at index 0 and charge at index 1.
		super(ModMachines.DYNAMO_MENU.get(), containerId, inventory, machine, 2);
		this.dynamo = machine;
	}

	public DynamoMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
		this(containerId, inventory, ModMachines.lookup(inventory, buf, VoidDynamoBlockEntity.class));
	}

	@Override
	protected void addMachineSlots() {
		addMachineSlot(0, FUEL_X, FUEL_Y);
		addMachineSlot(1, CHARGE_X, CHARGE_Y);
	}

	/** This dynamo's grade. */
	public VoidDynamoBlockEntity.Grade grade() {
		return dynamo.grade();
	}

	/** Burn progress scaled to 0..1000. */
	@Override
	protected int serverExtra() {
		// A total of 0 or less means nothing is burning; reporting 0 also avoids dividing by zero.
		int total = dynamo.burnTotal();
		// For example, 150 of 200 burn ticks gives 750.
		return total <= 0 ? 0
				: dynamo.burnTicks() * 1000 / total;
	}

	/** The live flame scale, 0..1 — the menu's extra, named. */
	public float burnFraction() {
		// Dividing by 1000 turns 750 into 0.75. The clamp keeps the flame within 0..1 if the
		// synced value falls outside 0..1000.
		return Math.clamp(extra() / 1000.0F, 0.0F, 1.0F);
	}
}
