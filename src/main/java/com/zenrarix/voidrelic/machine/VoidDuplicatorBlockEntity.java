package com.zenrarix.voidrelic.machine;

import com.zenrarix.pricetag.Pricetag;
import com.zenrarix.voidrelic.MachineConfig;
import com.zenrarix.voidrelic.machine.menu.DuplicatorMenu;
import com.zenrarix.voidrelic.sound.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.item.ItemResource;

/**
 * Void Duplicator. One "pattern" item sits in the pattern slot (never consumed); on each cycle the
 * duplicator pays a multiple of the item's essence value in void essence, drained from its tank
 * in instalments over the cycle, then writes a single copy into the output.
 */
public class VoidDuplicatorBlockEntity extends AbstractMachineBlockEntity {

	public static final int SLOT_PATTERN = 0;
	public static final int SLOT_OUTPUT = 1;
	public static final int SLOTS = 2;

	/** Costing & throughput — see {@link MachineConfig#DUPLICATOR}. */
	public static MachineConfig.Processing tuning() { return MachineConfig.DUPLICATOR; }

	/** Multiplier applied to an item's essence value to price one copy. */
	public static double costMultiplier() { return MachineConfig.DUPLICATOR_MARKUP.getAsDouble(); }

	/** Only plain items can be copied. */
	private static boolean copyable(ItemStack stack) {
		return isPlain(stack);
	}

	private static boolean accepts(int slot, ItemResource resource) {
		// Only the pattern slot takes insertions, and only items with a positive cost, so the
		// output can't be filled from outside.
		return slot == SLOT_PATTERN && !resource.isEmpty() && costOf(resource.toStack()) > 0;
	}

	/** Void essence (mb) charged for one copy of {@code stack}: config × item value. 0 = not copyable. */
	public static int costOf(ItemStack stack) {
		if (stack.isEmpty() || !copyable(stack)) return 0;
		long value = Pricetag.valueOf(stack.getItem());
		// Items without a positive value can't be copied.
		if (value <= 0) return 0;
		// For example, value 8 with 10 mb per value and a markup of 1.5 costs 120 mb.
		long mb = (long) Math.ceil(value * EssenceCondenserBlockEntity.mbPerValue() * costMultiplier());
		// At least 1 mb, and never beyond int range.
		return (int) Math.min(Integer.MAX_VALUE, Math.max(1, mb));
	}

	/**
	 * Saved with the entity, so a partly paid copy survives a reload.
	 */
	private int paid;    // essence mb accrued toward the current copy

	public VoidDuplicatorBlockEntity(BlockPos pos, BlockState state) {
		super(ModMachines.DUPLICATOR_BE.get(), pos, state, tuning().energy(), tuning().tank(), true,
				SLOTS, VoidDuplicatorBlockEntity::accepts);
	}

	@Override
	public int[] extractableSlots() {
		return new int[] { SLOT_OUTPUT };   // pipeable: pull finished copies out
	}

	/** Draws essence from neighbouring tanks to pay off the cycle's cost. */
	@Override
	protected boolean drawsFromNeighbours() {
		return true;
	}

	/** Only the pattern slot configures anything; the output is extract-only. */
	@Override
	protected boolean isConfigurationSlot(int slot) {
		return slot == SLOT_PATTERN;
	}

	public static void serverTick(Level level, BlockPos pos, BlockState state,
								  VoidDuplicatorBlockEntity machine) {
		boolean working = false;
		ItemStack pattern = machine.items.stack(SLOT_PATTERN);
		int cost = costOf(pattern);
		// The output must be empty, or hold the same item with identical components and below its
		// max stack size.
		boolean outputFits = cost > 0 && machine.outputHasRoomFor(pattern);
		// the cost is paid in instalments drained from the tank over the cycle; a cycle runs only
		// while an instalment is available or the copy is already fully paid, and completes once
		// the copy is fully paid.
		int instalment = cost <= 0 ? 0 : machine.instalmentFor(cost, machine.paid, tuning().ticks());
		boolean started = cost > 0 && (instalment > 0 || machine.paid >= cost);
		if (outputFits && started && machine.consumeEnergy(tuning().rf())) {
			if (machine.progressTotal != tuning().ticks()) {	// re-prime on first tick / config change
				machine.progressTotal = tuning().ticks();
				machine.progress = 0;
			}
			// Drain reports what actually came out, so paid only counts essence taken from the
			// tank.
			if (machine.paid < cost) machine.paid += machine.tank.drain(instalment);
			machine.progress++;
			working = true;
			if (machine.progress >= tuning().ticks() && machine.paid >= cost) {
				machine.pushCopy(pattern);		// one copy, pattern untouched
				machine.progress = 0;
				machine.progressTotal = 0;
				machine.paid -= cost;			// full price paid for this copy; any excess counts toward the next
			} else if (machine.progress >= tuning().ticks()) {
				// Progress is held one tick short so the next tick's increment checks the payment
				// again.
				machine.progress = tuning().ticks() - 1;	// progress frozen, waiting on paid
			}
			machine.setChanged();
		} else if (!outputFits && machine.progressTotal != 0) {
			// output can't take the copy — refund whatever's accrued this cycle
			machine.refundAndStop();
		}
		ModMachines.updateLit(level, pos, state, working);
	}

	/**
	 * Cancel this cycle: refund accrued {@code paid} into the tank as far as it has room (any
	 * excess stays in {@code paid}), then abort the job.
	 */
	private void refundAndStop() {
		// Whatever the tank can't take stays in paid and counts toward the next copy.
		if (paid > 0) paid -= tank.fill(paid);
		abortJob();
	}

	private boolean outputHasRoomFor(ItemStack pattern) {
		ItemStack out = items.stack(SLOT_OUTPUT);
		if (out.isEmpty()) return true;
		return ItemStack.isSameItemSameComponents(out, pattern) && out.getCount() < out.getMaxStackSize();
	}

	private void pushCopy(ItemStack pattern) {
		ItemStack out = items.stack(SLOT_OUTPUT);
		if (out.isEmpty()) {
			// A copy is taken so the output never shares the pattern's stack, and its count is set
			// to 1 whatever the pattern holds.
			ItemStack copy = pattern.copy();
			copy.setCount(1);
			items.setStack(SLOT_OUTPUT, copy);
		} else {
			out.grow(1);
			items.setStack(SLOT_OUTPUT, out);
		}
	}

	public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
		return new DuplicatorMenu(containerId, inventory, this);
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		output.putInt("paid", paid);
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		// A missing key means nothing was paid.
		paid = input.getIntOr("paid", 0);
	}

	@Override
	public SoundEvent workingSound() {
		return ModSounds.MACHINE_WHIRR.get();
	}
}
