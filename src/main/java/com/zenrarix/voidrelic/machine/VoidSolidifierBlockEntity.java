/*
 * Runs a machine that turns the fluid in its tank into solid blocks, one block per finished job.
 * On each server tick, serverTick checks four things: that the tank's fluid maps to a block, that
 * the tank holds at least PER_BLOCK, that the single output slot has room, and that energy can be
 * paid. If any check fails, the job is aborted and the block is set unlit. Otherwise progress
 * counts up to the configured tick count, then drains the fluid and adds one block to the output
 * slot. Other blocks reach the tank through a wrapper that accepts fluid but never gives any back.
 */
package com.zenrarix.voidrelic.machine;

import com.zenrarix.voidrelic.MachineConfig;
import com.zenrarix.voidrelic.fluid.ModFluids;
import com.zenrarix.voidrelic.machine.menu.SolidifierMenu;
import com.zenrarix.voidrelic.sound.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Hardens the fluid in its tank into solid blocks: 100&nbsp;mb per block, with energy
 * spent on every tick of the job.
 */
public class VoidSolidifierBlockEntity extends AbstractMachineBlockEntity {

	/**
	 * Slot 0 is the only slot, so SLOTS is 1; the predicate passed to the superclass returns false
	 * for every slot and stack.
	 */
	public static final int SLOT_OUTPUT = 0;
	public static final int SLOTS = 1;
	/** Fluid drained per block. */
	public static final int PER_BLOCK = 100;
	/** Ingots per block. */
	public static final int INGOTS_PER_BLOCK = 4;

	/**
	 * Every call reads MachineConfig.SOLIDIFIER again, so each tick uses whatever values that
	 * field holds at that moment.
	 */
	public static MachineConfig.Processing tuning() {
		return MachineConfig.SOLIDIFIER;
	}

	public VoidSolidifierBlockEntity(BlockPos pos, BlockState state) {
		super(ModMachines.SOLIDIFIER_BE.get(), pos, state,
				tuning().energy(), tuning().tank(), true, SLOTS, (slot, stack) -> false);
		// The tank also takes Void Fuel.
		tank.acceptAlso(ModFluids.VOID_FUEL);
	}

	/** The block a tank's fluid hardens into; empty for anything else. */
	public static ItemStack outputFor(Fluid fluid) {
		// Fluids are compared by identity against the registered ones; any other fluid gives
		// EMPTY, which serverTick treats as not ready.
		if (fluid == ModFluids.ESSENCE.get()) {
			return new ItemStack(ModMachines.SOLID_ESSENCE_ITEM.get());
		} else if (fluid == ModFluids.VOID_FUEL.get()) {
			return new ItemStack(ModMachines.SOLID_VOID_FUEL_ITEM.get());
		}
		return ItemStack.EMPTY;
	}

	/** The block this machine is currently set to produce, from its tank. */
	public ItemStack currentOutput() {
		// An empty tank returns EMPTY straight away, without looking up a fluid.
		FluidResource resource = tank.resource();
		return resource.isEmpty() ? ItemStack.EMPTY : outputFor(resource.getFluid());
	}

	@Override
	public int[] extractableSlots() {
		// A new array is built on each call, so callers cannot change what later calls return.
		return new int[] {SLOT_OUTPUT};
	}

	/** Pulls fluid from neighbouring blocks. */
	@Override
	protected boolean drawsFromNeighbours() {
		return true;
	}

	/** Run one solidification tick for {@code machine}. */
	public static void serverTick(Level level, BlockPos pos, BlockState state,
			VoidSolidifierBlockEntity machine) {
		ItemStack product = machine.currentOutput();
		boolean ready = !product.isEmpty()
				&& machine.tank.amount() >= PER_BLOCK
				&& machine.outputHasRoomFor(product);

		// Because of the short-circuit, energy is only drawn once the job can actually run; a
		// failed payment aborts the job just like missing fluid or a full slot.
		if (!ready || !machine.consumeEnergy(tuning().rf())) {
			machine.abortJob();
			ModMachines.updateLit(level, pos, state, false);
			return;
		}

		// Restarts the count whenever the stored total differs from the configured ticks. Example:
		// after a block completes, progressTotal is 0, so with ticks = 40 the next tick sets it to
		// 40 and progress to 0, then raises progress to 1.
		if (machine.progressTotal != tuning().ticks()) {
			machine.progressTotal = tuning().ticks();
			machine.progress = 0;
		}

		machine.progress++;
		// With ticks = 40, the 40th consecutive ready tick finishes the block.
		if (machine.progress >= tuning().ticks()) {
			// The ready check above guarantees at least PER_BLOCK is in the tank, so this drain
			// takes the full 100.
			machine.tank.drain(PER_BLOCK);
			machine.push(product);
			machine.progress = 0;
			machine.progressTotal = 0;
		}

		machine.setChanged();
		ModMachines.updateLit(level, pos, state, true);
	}

	/**
	 * Room means an empty slot, or the same item and components below the max stack size, so push
	 * never overflows the stack.
	 */
	private boolean outputHasRoomFor(ItemStack product) {
		ItemStack out = items.stack(SLOT_OUTPUT);
		if (out.isEmpty()) {
			return true;
		}
		return ItemStack.isSameItemSameComponents(out, product)
				&& out.getCount() < out.getMaxStackSize();
	}

	private void push(ItemStack product) {
		ItemStack out = items.stack(SLOT_OUTPUT);
		if (out.isEmpty()) {
			// Stores a copy, so the slot does not hold the caller's stack instance.
			items.setStack(SLOT_OUTPUT, product.copy());
		} else {
			// Adds exactly one item and writes the stack back through setStack.
			out.grow(1);
			items.setStack(SLOT_OUTPUT, out);
		}
	}

	/** Insert-only fluid face: the tank can be filled, but not drained, through it. */
	public ResourceHandler<FluidResource> fluidHandler() {
		// Each call builds a new wrapper over the same tank.
		return new InsertOnlyTank(tank);
	}

	/** Delegates the tank's bookkeeping but reports nothing extractable. */
	private record InsertOnlyTank(MachineTank delegate) implements ResourceHandler<FluidResource> {

		@Override public int size() { return delegate.size(); }

		@Override public FluidResource getResource(int index) { return delegate.getResource(index); }

		@Override public long getAmountAsLong(int index) { return delegate.getAmountAsLong(index); }

		@Override public long getCapacityAsLong(int index, FluidResource resource) {
			return delegate.getCapacityAsLong(index, resource);
		}

		@Override public boolean isValid(int index, FluidResource resource) {
			return delegate.isValid(index, resource);
		}

		@Override public int insert(int index, FluidResource resource, int amount,
				TransactionContext transaction) {
			return delegate.insert(index, resource, amount, transaction);
		}

		@Override public int extract(int index, FluidResource resource, int amount,
				TransactionContext transaction) {
			// Always reports zero drained, whatever is asked for.
			return 0;
		}
	}

	public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
		return new SolidifierMenu(containerId, inventory, this);
	}

	@Override
	public SoundEvent workingSound() {
		return ModSounds.MACHINE_CHIME.get();
	}
}
