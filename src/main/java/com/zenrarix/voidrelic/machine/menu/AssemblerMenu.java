package com.zenrarix.voidrelic.machine.menu;

import com.zenrarix.voidrelic.machine.EssenceAssemblerBlockEntity;
import com.zenrarix.voidrelic.machine.ModMachines;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/** Menu for the {@link EssenceAssemblerBlockEntity}: three pattern slots down the left, three output slots down the right. */
public class AssemblerMenu extends MachineMenu {

	public static final int PATTERN_X = 26;
	public static final int PATTERN_Y = 34;
	public static final int OUTPUT_X = 116;
	public static final int OUTPUT_Y = 34;
	public static final int ROW_SPACING = 20;

	private final EssenceAssemblerBlockEntity assembler;

	public AssemblerMenu(int containerId, Inventory inventory, EssenceAssemblerBlockEntity machine) {
		// Six machine slots: three patterns and three outputs, matching addMachineSlots.
		super(ModMachines.ASSEMBLER_MENU.get(), containerId, inventory, machine, 6);
		this.assembler = machine;
	}

	public AssemblerMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
		this(containerId, inventory, ModMachines.lookup(inventory, buf, EssenceAssemblerBlockEntity.class));
	}

	/** Screen-y of lane {@code lane} — shared by layout and screen. */
	public static int laneY(int lane) {
		// Patterns and outputs share this Y, so lanes 0, 1 and 2 sit at y 34, 54 and 74.
		return PATTERN_Y + lane * ROW_SPACING;
	}

	@Override
	protected void addMachineSlots() {
		for (int lane = 0; lane < EssenceAssemblerBlockEntity.LANES; lane++) {
			addMachineSlot(EssenceAssemblerBlockEntity.patternSlot(lane), PATTERN_X, laneY(lane));
		}
		for (int lane = 0; lane < EssenceAssemblerBlockEntity.LANES; lane++) {
			addMachineSlot(EssenceAssemblerBlockEntity.outputSlot(lane), OUTPUT_X, laneY(lane));
		}
	}

	@Override
	protected int serverExtra() {
		// cycleCost is a long, but the synced extra is an int, so larger costs show as
		// Integer.MAX_VALUE.
		return (int) Math.min(Integer.MAX_VALUE, assembler.cycleCost());
	}

	/** The cost of the next cycle — the menu's extra, named. */
	public int cycleCost() {
		return extra();
	}
}
