package com.zenrarix.voidrelic.machine;

import com.zenrarix.voidrelic.MachineConfig;
import com.zenrarix.voidrelic.machine.menu.CollectorMenu;
import com.zenrarix.voidrelic.sound.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.item.ItemResource;

/**
 * Machine-kind block entity for the Void Collector. It makes no items and accepts none: each
 * {@link #interval()} ticks it banks void essence into its fluid tank, scaled by the light
 * level above it.
 */
public class VoidCollectorBlockEntity extends AbstractMachineBlockEntity {

	/** One tier of the Void Collector (per-interval yield + tank, from config). */
	public record Grade(MachineConfig.Tier cfg) {
		public int mbPerInterval() { return cfg.countValue(); }   // count = mb banked per interval
		public int tankCapacity()  { return cfg.tank(); }
	}

	/** The grade for tier {@code n} (clamped into the defined range). */
	public static Grade grade(int tier) {
		MachineConfig.Tier[] t = MachineConfig.COLLECTORS;
		// For example, tier 0 maps to tier 1 and a tier above the table maps to the last entry.
		// The array is 0-based, hence the -1.
		return new Grade(t[Math.clamp(tier, 1, t.length) - 1]);
	}

	/** The grade a block is built as, read off the block the entity was constructed for. */
	private static Grade gradeOf(BlockState state) {
		// A block that isn't tiered falls back to grade 1.
		return state.getBlock() instanceof MachineBlock.Tiered tiered
				? grade(tiered.tier())
				: grade(1);
	}

	/** Ticks between essence banks (config; a tuning knob, not a tier property). */
	public static int interval() { return MachineConfig.COLLECTOR_INTERVAL.getAsInt(); }

	private final Grade grade;
	/** Fractional essence carried between banks, so low light still accrues over time. */
	private int remainder;
	/** Ticks accumulated toward the next bank. */
	private int sinceLastBank;

	public VoidCollectorBlockEntity(BlockPos pos, BlockState state) {
		// no slots at all → nothing to insert or extract; essence only leaves through the tank
		super(ModMachines.COLLECTOR_BE.get(), pos, state, 0, gradeOf(state).tankCapacity(), true,
				0, VoidCollectorBlockEntity::acceptsNothing);
		// The grade is worked out again because super() must run before a field can be set.
		this.grade = gradeOf(state);
	}

	public Grade grade() { return grade; }

	/** Light level reaching the block above the collector. */
	public int lightHere() {
		// Before the entity has a level, the light counts as 0.
		return level == null ? 0 : level.getMaxLocalRawBrightness(worldPosition.above());
	}

	/** The mb/interval banked at the current light level (0 in the dark). */
	public int currentRate() {
		// This figure is floored per interval and ignores the carried remainder. For example,
		// yield 30 at light 7 shows 14.
		return grade.mbPerInterval() * lightHere() / 15;
	}

	public static void serverTick(Level level, BlockPos pos, BlockState state,
								  VoidCollectorBlockEntity machine) {
		// The counter is saved with the entity, so a reload continues the interval instead of
		// restarting it.
		if (++machine.sinceLastBank < interval()) return;
		machine.sinceLastBank = 0;
		int light = machine.lightHere();
		boolean banked = false;
		// With a full tank, neither the remainder nor the lit state advances.
		if (light > 0 && machine.tank.amount() < machine.tank.capacity()) {
			// 15 (full light) banks exactly the grade's per-interval yield; less light banks
			// less; darkness banks nothing. The remainder carries the fractional sips so nothing is lost.
			int budget = machine.grade.mbPerInterval() * light + machine.remainder;
			// For example, yield 4 at light 8 with a remainder of 0 gives a budget of 32: 2 mb is
			// banked and 2 is carried.
			int mb = budget / 15;
			machine.remainder = budget % 15;
			if (mb > 0) {
				machine.tank.fill(mb);
				machine.setChanged();
			}
			banked = true;				// lit whenever light reaches a tank with room
		}
		ModMachines.updateLit(level, pos, state, banked);
	}

	public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
		return new CollectorMenu(containerId, inventory, this);
	}

	public static boolean acceptsNothing(int slot, ItemResource resource) {
		return false;   // 0 slots; the predicate is never consulted, kept for the signature
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		output.putInt("remainder", remainder);
		output.putInt("since_last_bank", sinceLastBank);
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		// Missing keys start from 0.
		remainder = input.getIntOr("remainder", 0);
		sinceLastBank = input.getIntOr("since_last_bank", 0);
	}

	@Override
	public SoundEvent workingSound() {
		return ModSounds.MACHINE_CHIME.get();
	}
}
