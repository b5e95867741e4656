package com.zenrarix.voidrelic.machine;

import com.zenrarix.pricetag.Pricetag;
import com.zenrarix.voidrelic.MachineConfig;
import com.zenrarix.voidrelic.machine.menu.MultiplierMenu;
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
 * The Ore Multiplier.
 *
 * It turns one plain, stackable, tag-allowed item into the grade's output
 * count of exact copies, paying essence for the extra copies at the item's
 * value times the grade's markup. Non-stackable items and items with
 * components cannot be multiplied.
 *
 * The essence is drawn from the tank in instalments as the job runs, and a
 * job only completes once it is fully paid.
 */
public class OreMultiplierBlockEntity extends AbstractMachineBlockEntity {

    public static final int SLOT_INPUT = 0;
    public static final int SLOT_OUTPUT = 1;
    public static final int SLOTS = 2;

    /**
     * A grade of multiplier, read from the block the machine was placed as.
     * The entity asks for its grade where it is built and keeps it, so the
     * numbers are not re-derived every tick.
     */
    public record Grade(MachineConfig.Tier cfg) {
        public int outputs() { return cfg.countValue(); }
        public float markup() { return (float) cfg.markupValue(); }
        public int processTicks() { return cfg.ticks(); }
        public int rfPerTick() { return cfg.rf(); }
        public int energyCapacity() { return cfg.energy(); }
        public int tankCapacity() { return cfg.tank(); }
    }

    public static Grade grade(int tier) {
        MachineConfig.Tier[] tiers = MachineConfig.MULTIPLIERS;
        // Tiers outside the config range clamp to the nearest one: tier 0 gets the first grade,
        // and one past the end gets the last.
        return new Grade(tiers[Math.clamp(tier, 1, tiers.length) - 1]);
    }

    private static Grade gradeOf(BlockState state) {
        // A block that is not tiered runs as grade 1.
        return state.getBlock() instanceof MachineBlock.Tiered tiered ? grade(tiered.tier()) : grade(1);
    }

    private final Grade grade;

    /**
     * Essence already drawn for the job in hand. It is refunded to the tank
     * when the job stops.
     */
    private int paid;

    public OreMultiplierBlockEntity(BlockPos pos, BlockState state) {
        // Capacities come from the grade of the placed block; the tank is
        // essence-only.
        super(ModMachines.MULTIPLIER_BE.get(), pos, state,
                gradeOf(state).energyCapacity(), gradeOf(state).tankCapacity(),
                true, SLOTS, OreMultiplierBlockEntity::accepts);
        // Read again here because no field can be set before super runs, which is why the super
        // call derived the grade twice.
        this.grade = gradeOf(state);
    }

    public Grade grade() { return grade; }

    /** Only plain, priced, tag-allowed items may enter the input slot. */
    private static boolean accepts(int slot, ItemResource resource) {
        // Returns false for SLOT_OUTPUT, so the filter admits nothing there. Stackability is not
        // checked, so a non-stackable item can enter, but costOf prices it at 0 and the machine
        // idles.
        return slot == SLOT_INPUT && !resource.isEmpty() && resource.isComponentsPatchEmpty()
                && resource.toStack().is(ModTags.MULTIPLIABLE)
                && Pricetag.valueOf(resource.getItem()) > 0;
    }

    /** The essence cost of one job on this stack, or 0 if it may not be multiplied. */
    public static long costOf(ItemStack stack, Grade grade) {
        if (stack.isEmpty() || !stack.isStackable() || !isPlain(stack)
                || !stack.is(ModTags.MULTIPLIABLE)) return 0;
        long value = Pricetag.valueOf(stack.getItem());
        if (value <= 0) return 0; // unpriced, cannot be multiplied

        // Only the copies beyond the consumed input are charged. A value of 8 at 10 mB per unit,
        // markup 1.5 and 3 outputs costs 8 × 10 × 1.5 × 2 = 240 mB.
        long extra = grade.outputs() - 1L;
        long cost = (long) Math.ceil(value * (double) EssenceCondenserBlockEntity.mbPerValue()
                * grade.markup() * extra);
        // A one-output grade has 0 extra copies and still costs 1, so a job is never free.
        return Math.max(1, cost);
    }

    public long currentCost() {
        return costOf(items.stack(SLOT_INPUT), grade);
    }

    @Override public int[] extractableSlots() { return new int[]{SLOT_OUTPUT}; }

    @Override protected boolean drawsFromNeighbours() { return true; }

    public static void serverTick(Level level, BlockPos pos,
            BlockState state, OreMultiplierBlockEntity machine) {
        Grade grade = machine.grade;
        // This is a snapshot, so shrinking the slot later does not change the item pushCopies
        // copies.
        ItemStack input = machine.items.stack(SLOT_INPUT);
        long cost = costOf(input, grade);
        // An item that cannot be priced, or an output that cannot take a whole batch, ends the job
        // with a refund.
        if (cost <= 0 || !machine.outputHasRoomFor(input, grade.outputs())) {
            machine.refundAndStop();
            ModMachines.updateLit(level, pos, state, false);
            return;
        }

        // The price is paid as the work goes, one instalment per tick.
        int instalment = machine.instalmentFor(cost, machine.paid, grade.processTicks());
        // A fully paid job needs no instalment but still runs.
        boolean funded = instalment > 0 || machine.paid >= cost;
        // Short-circuit: energy is drawn only once the job is funded for this tick.
        if (!funded || !machine.consumeEnergy(grade.rfPerTick())) {
            // A stalled job holds its ticks and its payment.
            ModMachines.updateLit(level, pos, state, false);
            return;
        }

        // progressTotal is 0 after a finished job, so the next working tick starts a fresh one.
        if (machine.progressTotal != grade.processTicks()) {
            // A fresh job. Bank what was paid before it is forgotten.
            machine.progressTotal = grade.processTicks();
            machine.progress = 0;
            // fill may take only part of the amount when the tank is full; the rest stays in paid.
            if (machine.paid > 0) machine.paid -= machine.tank.fill(machine.paid);
            // Recompute the instalment for the fresh job.
            instalment = machine.instalmentFor(cost, 0L, grade.processTicks());
        }
        // drain returns less than the instalment when the tank runs low, leaving the job short.
        if (machine.paid < cost) machine.paid += machine.tank.drain(instalment);

        machine.progress++;
        if (machine.progress >= grade.processTicks() && machine.paid >= cost) {
            // One input becomes the output count of copies, matching the outputs − 1 extra copies
            // that cost covers.
            machine.items.shrink(SLOT_INPUT, 1);
            machine.pushCopies(input, grade.outputs());
            machine.progress = 0;
            machine.progressTotal = 0;
            machine.paid = 0;
        } else if (machine.progress >= grade.processTicks()) {
            // Held one tick short, so the job completes on the tick its payment finishes.
            machine.progress = grade.processTicks() - 1; // waiting on instalments
        }
        machine.setChanged();
        ModMachines.updateLit(level, pos, state, true);
    }

    /** Going idle must never destroy paid-for essence: bank it back. */
    private void refundAndStop() {
        // Whatever a full tank cannot take stays in paid and is retried on the next tick that
        // stops.
        if (paid > 0) paid -= tank.fill(paid);
        abortJob();
    }

    private boolean outputHasRoomFor(ItemStack input, int count) {
        ItemStack out = items.stack(SLOT_OUTPUT);
        // An empty output slot still has to hold the whole batch in one stack.
        if (out.isEmpty()) return count <= input.getMaxStackSize();
        // Components must match too, so copies never merge into a different stack.
        return ItemStack.isSameItemSameComponents(out, input)
                && out.getCount() + count <= out.getMaxStackSize();
    }

    private void pushCopies(ItemStack input, int count) {
        ItemStack out = items.stack(SLOT_OUTPUT);
        if (out.isEmpty()) {
            ItemStack copy = input.copy();
            copy.setCount(count);
            items.setStack(SLOT_OUTPUT, copy);
        } else {
            // out is a copy, so the grown stack must be written back.
            out.grow(count);
            items.setStack(SLOT_OUTPUT, out);
        }
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new MultiplierMenu(containerId, inventory, this);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // paid is saved so a job's payment survives unloading; a save without the key loads 0.
        output.putInt("paid", paid);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        paid = input.getIntOr("paid", 0);
    }

    @Override public SoundEvent workingSound() {
        return ModSounds.MACHINE_GRIND.get();
    }
}
