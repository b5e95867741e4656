package com.zenrarix.voidrelic.machine;

import com.zenrarix.pricetag.Pricetag;
import com.zenrarix.voidrelic.MachineConfig;
import com.zenrarix.voidrelic.machine.menu.MinerMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * Void Miner: rolls a target item from the miner pool and pays for it with
 * fluid from its tank, a share per tick, while it has power.
 *
 * Without fluid for a tick's share or without power, work pauses in place.
 * When the target can no longer be made, whatever was paid goes back into
 * the tank.
 */
public class VoidMinerBlockEntity extends AbstractMachineBlockEntity {

    /** {@code markup} multiplies the fluid price of an item. */
    public record Grade(int tier, MachineConfig.Tier cfg) {
        /**
         * A float multiplier on an item's fluid price.
         */
        public float markup() { return (float) cfg.markupValue(); }
        public int processTicks() { return cfg.ticks(); }
        public int rfPerTick() { return cfg.rf(); }
        public int energyCapacity() { return cfg.energy(); }
        public int tankCapacity() { return cfg.tank(); }
    }

    public static Grade grade(int tier) {
        var tiers = MachineConfig.MINERS;
        // A tier outside the table falls back to the nearest grade.
        int t = Math.clamp(tier, 1, tiers.length);
        return new Grade(t, tiers[t - 1]);
    }

    private static Grade gradeOf(BlockState state) {
        // A block that is not tiered runs at grade 1.
        return state.getBlock() instanceof MachineBlock.Tiered tiered
                ? grade(tiered.tier()) : grade(1);
    }

    public static final int SLOT_OUTPUT = 0;
    public static final int SLOTS = 1;

    private final Grade grade;
    /** Current target item, or null when "spinning up" a fresh pick. */
    private @Nullable Item target;
    /** mB already paid toward the current target. Refunded on abort. */
    private int paid;

    public VoidMinerBlockEntity(BlockPos pos, BlockState state) {
        super(ModMachines.MINER_BE.get(), pos, state,
                gradeOf(state).energyCapacity(),
                gradeOf(state).tankCapacity(),
                true, SLOTS, (slot, resource) -> false);
        this.grade = gradeOf(state);
    }

    public Grade grade() { return grade; }
    public @Nullable Item target() { return target; }

    /** mB of fluid a specific item costs at this grade. */
    public long costOf(Item item) { return costOf(item, grade); }

    /** mB of fluid an item costs: its value, in mB, times the grade's markup; 0 when unpriced. */
    public static long costOf(Item item, Grade grade) {
        // For example, value 3 at 10 mB per value with markup 1.5 gives 45 mB. Rounding up and the
        // floor of 1 mean a priced item never costs 0 mB.
        long value = Pricetag.valueOf(item);
        if (value <= 0) return 0; // unpriced
        return Math.max(1, (long) Math.ceil(
                (double) value * EssenceCondenserBlockEntity.mbPerValue() * grade.markup()));
    }

    @Override public int[] extractableSlots() { return new int[]{SLOT_OUTPUT}; }
    @Override protected boolean drawsFromNeighbours() { return true; }

    public static void serverTick(Level level, BlockPos pos, BlockState state, VoidMinerBlockEntity be) {
        // 1) Spin up a fresh target if we don't have one.
        if (be.target == null) {
            // The roll may give null. Cost is then 0 and the gate below clears it, so the next
            // tick rolls again. Whatever an abort could not refund stays paid toward the new target.
            be.target = MinerPool.roll(be.grade.tier(), level.getRandom());
        }
        Item target = be.target;
        long cost = target == null ? 0 : be.costOf(target);

        // 2) Gate: need a priced target and room in the output for one more.
        if (cost <= 0 || !be.outputHasRoomFor(target)) {
            // An unpriced target or a full output drops the job and clears the target, so the next
            // tick rolls a new pick.
            be.refundAndStop();
            ModMachines.updateLit(level, pos, state, false);
            return;
        }
        // Each tick pays a share of the cost, capped by what is still owed.
        int instalment = (int) Math.min(Math.max(1, cost / be.grade.processTicks() + 1), cost - be.paid);
        // Without fluid for this tick's share or without power, the miner
        // pauses in place. Fluid is only drawn on ticks the machine actually runs.
        if (be.tank.amount() < instalment || !be.consumeEnergy(be.grade.rfPerTick())) {
            ModMachines.updateLit(level, pos, state, false);
            return;
        }
        // The first running tick of a job, or a changed grade, starts progress from 0.
        if (be.progressTotal != be.grade.processTicks()) {
            be.progressTotal = be.grade.processTicks();
            be.progress = 0;
        }

        // 3) Drain one tick's share.
        if (be.paid < cost) {
            // Only what the tank actually gave is counted as paid.
            int taken = be.tank.drain(instalment);
            be.paid += taken;
        }

        // 4) Advance progress. On completion, push the item.
        be.progress++;
        // The item needs both full progress and full payment.
        if (be.progress >= be.grade.processTicks() && be.paid >= cost) {
            be.push(target);
            be.progress = 0;
            be.progressTotal = 0;
            be.paid -= cost;
            be.target = null;
        } else if (be.progress >= be.grade.processTicks()) {
            // Not fully paid yet: hold on the last tick until it is.
            be.progress = be.grade.processTicks() - 1;
        }
        be.setChanged();
        ModMachines.updateLit(level, pos, state, true);
    }

    /** Return any partial fluid back to the tank and drop the aborted target. */
    private void refundAndStop() {
        if (paid > 0) {
            // fill reports what the tank took; anything that did not fit stays in paid.
            paid -= tank.fill(paid);
        }
        target = null;
        abortJob();
    }

    /** True when there's room to merge (or stash) one more {@code item}. */
    private boolean outputHasRoomFor(@Nullable Item item) {
        // No target means no room.
        if (item == null) return false;
        ItemStack out = items.stack(SLOT_OUTPUT);
        if (out.isEmpty()) return true;
        if (!out.is(item)) return false;
        // Only one more of the same item, below its stack limit, fits.
        return out.getCount() < out.getMaxStackSize();
    }

    private void push(Item item) {
        ItemStack out = items.stack(SLOT_OUTPUT);
        if (out.isEmpty()) {
            items.setStack(SLOT_OUTPUT, new ItemStack(item));
        } else {
            // The grown stack is set back so the handler records the change.
            out.grow(1);
            items.setStack(SLOT_OUTPUT, out);
        }
    }

    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new MinerMenu(containerId, inventory, this);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("paid", paid);
        // No target writes no key. On load that leaves the target null, so a new one is rolled.
        if (target != null) {
            var id = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(target);
            if (id != null) output.putString("target", id.toString());
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        paid = input.getIntOr("paid", 0);
        // A missing or unparsable id loads as no target.
        target = input.getString("target")
                .map(net.minecraft.resources.Identifier::tryParse)
                .map(net.minecraft.core.registries.BuiltInRegistries.ITEM::getValue)
                .orElse(null);
    }

    /** Grind loop while the miner is running. */
    @Override
    public net.minecraft.sounds.SoundEvent workingSound() {
        return com.zenrarix.voidrelic.sound.ModSounds.MACHINE_GRIND.get();
    }
}
