package com.zenrarix.voidrelic.machine;

import com.zenrarix.pricetag.Pricetag;
import com.zenrarix.voidrelic.MachineConfig;
import com.zenrarix.voidrelic.machine.menu.RepairMenu;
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
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/** Machine-kind block entity for the Repair Bench. */
public class RepairBenchBlockEntity extends AbstractMachineBlockEntity {

	public static final int SLOT_INPUT = 0;
	public static final int SLOT_OUTPUT = 1;
	public static final int SLOTS = 2;

	/** Costing & throughput — see {@link MachineConfig#REPAIR_BENCH}. */
	public static MachineConfig.Processing tuning() { return MachineConfig.REPAIR_BENCH; }
	/** Repair costs this fraction (0–1+) of the item's essence value per full durability worth. */
	public static double repairCost()  { return MachineConfig.REPAIR_COST.getAsDouble(); }
	/** Fraction of an item's durability one repair step restores to a damaged item. */
	public static double repairFraction() { return MachineConfig.REPAIR_STEP.getAsDouble(); }
	/** FE per millibucket of essence when recharging an energy-bearing item. */
	public static int fePerMb()        { return MachineConfig.REPAIR_FE_PER_MB.getAsInt(); }
	/** Maximum FE restored per repair step for an energy-bearing item. */
	public static int chargeStep()     { return MachineConfig.REPAIR_CHARGE_STEP.getAsInt(); }

	public RepairBenchBlockEntity(BlockPos pos, BlockState state) {
		super(ModMachines.REPAIR_BENCH_BE.get(), pos, state, tuning().energy(), tuning().tank(), true,
				SLOTS, RepairBenchBlockEntity::accepts);
	}

	/**
	 * Only the input slot takes insertions, and only for items that need work, so undamaged, fully
	 * charged items and anything aimed at the output are refused.
	 */
	private static boolean accepts(int slot, ItemResource resource) {
		return slot == SLOT_INPUT && !resource.isEmpty() && needsWork(resource.toStack());
	}

	/** {@code true} if the item carries durability damage or an energy deficit. */
	public static boolean needsWork(ItemStack stack) {
		return damageToMend(stack) > 0 || energyToRestore(stack) > 0;
	}

	/** Durability damage to mend (0 if undamaged or not durability-bearing). */
	private static int damageToMend(ItemStack stack) {
		return stack.isDamageableItem() ? stack.getDamageValue() : 0;
	}

	/** Energy (FE) missing from an energy-bearing item, or 0 if it has no energy capability. */
	private static int energyToRestore(ItemStack stack) {
		if (stack.isEmpty()) return 0;
		EnergyHandler eh = energyOf(stack, ItemAccess.forStack(stack));
		if (eh == null) return 0;
		long missing = eh.getCapacityAsLong() - eh.getAmountAsLong();
		// The deficit is clamped into int range: an overfull handler gives 0 and a capacity gap
		// above Integer.MAX_VALUE is capped.
		return (int) Math.clamp(missing, 0L, Integer.MAX_VALUE);
	}

	private static EnergyHandler energyOf(ItemStack stack, ItemAccess access) {
		return Capabilities.Energy.ITEM.getCapability(stack, access);
	}

	/**
	 * Essence (mb) one repair step costs. Durability items cost a per-use slice of the item's
	 * value; energy items cost enough essence to cover the FE they actually need this step.
	 * 0 when the item needs no work.
	 */
	public static int stepCost(ItemStack stack) {
		if (stack.isEmpty()) return 0;
		int dmg = damageToMend(stack);
		if (dmg > 0) {
			// Unpriced items still count as value 1, so repairing them is never free.
			long itemValue = Math.max(1, Pricetag.valueOf(stack.getItem()));
			int applied = repairStep(stack, dmg);
			double frac = (double) applied / Math.max(1, stack.getMaxDamage());
			long mb = (long) Math.ceil(itemValue * EssenceCondenserBlockEntity.mbPerValue()
					* repairCost() * frac);
			// The cost is capped at the tank capacity, because serverTick needs the whole step
			// cost in the tank at once and a larger cost could never be met.
			return (int) Math.clamp(Math.max(1, mb), 1, tuning().tank());
		}
		int deficit = energyToRestore(stack);
		if (deficit > 0) {
			int fe = Math.min(deficit, chargeStep());
			// For example, fe = 1000 and fePerMb = 100 cost 10 mb, and fe = 1001 costs 11: rounding
			// up means a partial millibucket is still paid.
			return Math.max(1, (fe + fePerMb() - 1) / fePerMb());     // essence covering the FE restored this step
		}
		return 0;
	}

	/** Durability restored by one repair step on {@code stack} (at least 1). */
	private static int repairStep(ItemStack stack, int dmg) {
		// For example, maxDamage 250 with a fraction of 0.1 restores 25 per step. A fraction small
		// enough to round to 0 still restores 1.
		int step = (int) Math.max(1L, Math.round(stack.getMaxDamage() * repairFraction()));
		// Capped at the remaining damage so the damage value never goes below 0.
		return Math.min(step, dmg);
	}

	@Override
	public int[] extractableSlots() {
		return new int[] { SLOT_OUTPUT };
	}

	/** Draws essence from neighbouring tanks. */
	@Override
	protected boolean drawsFromNeighbours() {
		return true;
	}

	public static void serverTick(Level level, BlockPos pos, BlockState state, RepairBenchBlockEntity machine) {
		ItemStack input = machine.items.stack(SLOT_INPUT);
		int cost = input.isEmpty() ? 0 : stepCost(input);
		// Work needs an empty output. The bench holds one item at a time.
		boolean canWork = cost > 0 && machine.tank.amount() >= cost && machine.outputIsClear();
		if (canWork && machine.consumeEnergy(tuning().rf())) {
			// This re-primes on the first tick and after the tick count changes in config.
			if (machine.progressTotal != tuning().ticks()) {
				machine.progressTotal = tuning().ticks();
				machine.progress = 0;
			}
			machine.progress++;
			if (machine.progress >= tuning().ticks()) {
				// spend this step's essence once, when the step completes
				machine.tank.drain(cost);
				machine.applyStep(input);
				machine.progress = 0;
				machine.progressTotal = 0;
			}
			machine.setChanged();
			ModMachines.updateLit(level, pos, state, true);
		} else {
			// an item needing no work is moved to the output; the current job is aborted either way
			if (!input.isEmpty() && cost == 0) machine.finish(input);
			// Any stall (no power, too little essence, or an occupied output) drops the step's
			// progress. No essence has been spent by then.
			machine.abortJob();
			ModMachines.updateLit(level, pos, state, false);
		}
	}

	/** Apply one step of repair to the input item, then finish it if nothing's left to work on. */
	private void applyStep(ItemStack input) {
		int dmg = damageToMend(input);
		if (dmg > 0) {
			// restore a fraction of durability
			input.setDamageValue(dmg - repairStep(input, dmg));
			items.setStack(SLOT_INPUT, input);
		} else {
			// The charge lands on the item in a one-slot holder of its own: the input slot's filter
			// refuses a fully charged item, so charging in place could never finish. The charged
			// item goes back into the slot and is read from it again below.
			ItemStacksResourceHandler held = new ItemStacksResourceHandler(1);
			held.set(0, ItemResource.of(input), input.getCount());
			EnergyHandler eh = energyOf(input, ItemAccess.forHandlerIndex(held, 0));
			if (eh != null) {
				try (Transaction tx = Transaction.openRoot()) {
					eh.insert(chargeStep(), tx);
					tx.commit();
				}
				items.setStack(SLOT_INPUT, held.getResource(0).toStack((int) held.getAmountAsLong(0)));
			}
		}
		ItemStack now = items.stack(SLOT_INPUT);
		if (!now.isEmpty() && !needsWork(now)) finish(now);
	}

	/** Hand a fully-repaired item to the output (held until extracted). */
	private void finish(ItemStack input) {
		// With the output occupied, nothing happens and the item stays in the input.
		if (items.stack(SLOT_OUTPUT).isEmpty()) {
			items.setStack(SLOT_OUTPUT, input.copy());
			items.setStack(SLOT_INPUT, ItemStack.EMPTY);
			setChanged();
		}
	}

	private boolean outputIsClear() {
		return items.stack(SLOT_OUTPUT).isEmpty();	// one item held at a time
	}

	public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
		return new RepairMenu(containerId, inventory, this);
	}

	@Override
	public SoundEvent workingSound() {
		return ModSounds.MACHINE_SPARK.get();
	}
}
