package com.zenrarix.voidrelic.machine;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * A view across the essence tanks stacked vertically at an anchor, presenting them as ONE aggregate
 * tank. Exposes a single (virtual) slot holding the column's shared fluid with summed amount and
 * combined capacity. Inserts fill bottom-up; extracts drain top-down.
 */
public class TankColumn implements ResourceHandler<FluidResource> {

	private final Level level;
	private final BlockPos anchor;

	public TankColumn(Level level, BlockPos anchor) {
		this.level = level;
		// An immutable copy keeps a mutable position passed in from shifting this anchor later.
		this.anchor = anchor.immutable();
	}

	/**
	 * Members are looked up again on every call, so tanks added to or removed from the column are
	 * seen at once.
	 */
	private List<EssenceTankBlockEntity> members() {
		return EssenceTankBlockEntity.columnAt(level, anchor);
	}

	@Override
	public int size() {
		return 1;		// one aggregate slot
	}

	/** Number of stacked tanks in this column. */
	public int blocks() {
		return members().size();
	}

	@Override
	public FluidResource getResource(int index) {
		// The first non-empty tank in member order decides the column's shared fluid.
		for (EssenceTankBlockEntity tank : members()) {
			FluidResource r = tank.tank().resource();
			if (!r.isEmpty()) return r;
		}
		return FluidResource.EMPTY;
	}

	@Override
	public long getAmountAsLong(int index) {
		FluidResource shared = getResource(index);
		if (shared.isEmpty()) return 0;
		long total = 0;
		for (EssenceTankBlockEntity tank : members()) {
			// only tanks holding the shown fluid are counted
			if (shared.equals(tank.tank().resource())) total += tank.tank().amount();
		}
		return total;
	}

	@Override
	public long getCapacityAsLong(int index, FluidResource resource) {
		// All tanks count towards capacity, including tanks holding another fluid. The index and
		// resource are ignored.
		long total = 0;
		for (EssenceTankBlockEntity tank : members()) total += tank.tank().capacity();
		return total;
	}

	private FluidResource held(List<EssenceTankBlockEntity> members) {
		for (EssenceTankBlockEntity tank : members) {
			FluidResource r = tank.tank().resource();
			if (!r.isEmpty()) return r;
		}
		return FluidResource.EMPTY;
	}

	@Override
	public boolean isValid(int index, FluidResource resource) {
		List<EssenceTankBlockEntity> members = members();
		// The first member's own check gates the fluid type. After that, only the held fluid is
		// accepted, so inserts never add a second fluid to the column.
		if (members.isEmpty() || !members.getFirst().tank().isValid(0, resource)) return false;
		FluidResource held = held(members);
		return held.isEmpty() || held.equals(resource);
	}

	@Override
	public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) {
		return isValid(index, resource) ? fill(resource, amount, transaction) : 0;
	}

	/**
	 * Re-fill the column bottom-up from a single shared fluid, so a hole left at ANY tank by a mid-span
	 * extract can never strand a higher block's contents.
	 */
	public void settle() {
		List<EssenceTankBlockEntity> members = members();
		// A single tank has nothing to move between.
		if (members.size() < 2) return;
		FluidResource held = held(members);
		if (held.isEmpty()) return;
		long total = 0;
		for (EssenceTankBlockEntity tank : members) if (held.equals(tank.tank().resource())) total += tank.tank().amount();
		long remaining = total;
		for (EssenceTankBlockEntity tank : members) {
			MachineTank mt = tank.tank();
			// tanks holding a different fluid are left untouched
			if (!mt.resource().isEmpty() && !held.equals(mt.resource())) continue;
			// Greedy bottom-up fill. For example, 1500 mb over three 1000 mb tanks becomes 1000,
			// 500 and 0.
			int fill = (int) Math.min(mt.capacity(), remaining);
			remaining -= fill;
			// Tanks that already hold their target are skipped. An already empty tank stays
			// untouched.
			if (mt.amount() == fill && (fill > 0 || mt.resource().isEmpty())) continue;
			if (fill > 0) mt.set(0, held, fill);
			else mt.set(0, FluidResource.EMPTY, 0);
		}
	}

	private int fill(FluidResource resource, int amount, TransactionContext transaction) {
		int inserted = 0;
		for (EssenceTankBlockEntity tank : members()) {
			// Stop as soon as the requested amount is placed.
			if (inserted >= amount) break;
			inserted += tank.tank().insert(0, resource, amount - inserted, transaction);
		}
		return inserted;
	}

	@Override
	public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
		int extracted = 0;
		List<EssenceTankBlockEntity> members = members();
		// drain top-down
		for (int i = members.size() - 1; i >= 0 && extracted < amount; i--) {
			extracted += members.get(i).tank().extract(0, resource, amount - extracted, transaction);
		}
		return extracted;
	}
}
