package com.zenrarix.voidrelic.machine;

import com.zenrarix.pricetag.Pricetag;
import com.zenrarix.voidrelic.MachineConfig;
import com.zenrarix.voidrelic.machine.menu.AssemblerMenu;
import com.zenrarix.voidrelic.sound.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.item.ItemResource;

/**
 * The Essence Assembler: three lanes that each copy the item in their pattern
 * slot, paying for every copy in essence priced from the item's Pricetag value
 * with a markup.
 *
 * <p>Only stackable, component-free items that carry a value are accepted as
 * patterns. The pattern slots are configuration slots; the output slots are
 * the only ones that can be extracted.
 *
 * <p>Cost is paid as the lane progresses: credits are drawn from the tank in
 * instalments while the lane works. When a lane loses its pattern or its output
 * cannot take another copy, it refunds what it paid and resets its progress.
 */
public class EssenceAssemblerBlockEntity extends AbstractMachineBlockEntity {
    /** Lane count. */
    public static final int LANES = 3;
    /** Pattern slots plus output slots, one of each per lane. */
    public static final int SLOTS = LANES * 2;

    public static MachineConfig.Processing tuning() {
        return MachineConfig.ASSEMBLER;
    }

    /** Replication price multiplier. */
    public static double markup() {
        return MachineConfig.ASSEMBLER_MARKUP.getAsDouble();
    }

    /**
     * Ticks each lane has run toward its current copy, held at tuning().ticks() while payment is
     * still arriving.
     */
    private final int[] laneProgress = new int[LANES];
    /** Credits paid toward each lane's current copy. Refunded when the lane stops. */
    private final int[] lanePaid = new int[LANES];

    public EssenceAssemblerBlockEntity(BlockPos pos, BlockState state) {
        super(ModMachines.ASSEMBLER_BE.get(), pos, state, tuning().energy(),
                tuning().tank(), true, SLOTS, EssenceAssemblerBlockEntity::accepts);
    }

    /**
     * Patterns occupy slots 0 to LANES-1 and outputs follow them, so lane 1 uses pattern slot 1
     * and output slot 4.
     */
    public static int patternSlot(int lane) {
        return lane;
    }

    public static int outputSlot(int lane) {
        return LANES + lane;
    }

    /**
     * Pattern slots take only items with a replication cost; outputs are
     * produced by the machine and take nothing.
     */
    private static boolean accepts(int slot, ItemResource resource) {
        // Output slots are LANES and up, so this filter rejects every insert into them.
        return slot < LANES && !resource.isEmpty() && costOf(resource.toStack()) > 0;
    }

    /**
     * The essence-paid cost of replicating {@code stack} once, or {@code 0} when
     * the stack is empty, unstackable, carries components, or has no value.
     */
    public static long costOf(ItemStack stack) {
        // Only plain stacks can be copied, so an output that matches the pattern by item and
        // components is plain too.
        if (stack.isEmpty() || !stack.isStackable() || !isPlain(stack)) return 0;
        long value = Pricetag.valueOf(stack.getItem());
        if (value <= 0) return 0; // no value, nothing to copy
        // Example: value 3, 10 mB per value and markup 1.5 give ceil(45.0) = 45. The floor of 1
        // keeps a positive value from becoming free when the markup is zero or negative.
        return Math.max(1L, (long) Math.ceil(
                (double) value * EssenceCondenserBlockEntity.mbPerValue() * markup()));
    }

    /** Credits one full cycle pays across all patterned lanes. */
    public long cycleCost() {
        // Empty or unvalued patterns add 0, so idle lanes do not inflate the total.
        long total = 0;
        for (int lane = 0; lane < LANES; lane++) {
            total += costOf(items.stack(patternSlot(lane)));
        }
        return total;
    }

    @Override
    public int[] extractableSlots() {
        int[] out = new int[LANES];
        for (int lane = 0; lane < LANES; lane++) out[lane] = outputSlot(lane);
        return out;
    }

    @Override
    protected boolean drawsFromNeighbours() {
        return true;
    }

    @Override
    protected boolean isConfigurationSlot(int slot) {
        return slot < LANES;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state,
                                  EssenceAssemblerBlockEntity machine) {
        boolean working = false;
        int furthest = 0;

        for (int lane = 0; lane < LANES; lane++) {
            if (machine.tickLane(lane)) working = true;
            furthest = Math.max(furthest, machine.laneProgress[lane]);
        }

        // The shared progress bar shows the furthest lane.
        machine.progress = furthest;
        // The bar stays visible while any lane holds progress, even on a tick where no lane
        // advanced.
        machine.progressTotal = working || furthest > 0 ? tuning().ticks() : 0;

        ModMachines.updateLit(level, pos, state, working);
    }

    /**
     * Advances one lane. Returns whether it did work this tick. A lane without a
     * pattern, or whose output can't take the copy, refunds and waits.
     */
    private boolean tickLane(final int lane) {
        ItemStack pattern = items.stack(patternSlot(lane));
        long cost = costOf(pattern);
        // A lost pattern or full output returns the credits and zeroes progress on every such
        // tick. Pausing for any other reason keeps both.
        if (cost <= 0 || !outputHasRoomFor(lane, pattern)) {
            refundLane(lane);
            return false;
        }

        int instalment = instalmentFor(cost, lanePaid[lane], tuning().ticks());
        // Once the full cost is paid, a zero instalment is fine; the lane only has to finish its
        // ticks.
        if (instalment <= 0 && lanePaid[lane] < cost) return false;        // nothing payable this tick
        // Energy is checked after the payability test, so a lane that cannot pay spends no energy.
        if (!consumeEnergy(tuning().rf())) return false;

        // Pay as we go: the essence is drawn from the tank while the copy progresses.
        if (lanePaid[lane] < cost) lanePaid[lane] += tank.drain(instalment);

        laneProgress[lane]++;
        // A copy needs both the full time and the full payment. Whichever finishes first waits for
        // the other.
        if (laneProgress[lane] >= tuning().ticks() && lanePaid[lane] >= cost) {
            pushCopy(lane, pattern);
            laneProgress[lane] = 0;
            // Credits beyond this copy's cost, paid toward a pricier pattern, count toward the next.
            lanePaid[lane] -= cost;
        } else if (laneProgress[lane] > tuning().ticks()) {
            laneProgress[lane] = tuning().ticks(); // clamp; the instalment keeps drawing
        }
        setChanged();
        return true;
    }

    /**
     * Returns the credits already paid to this lane to the tank and resets the
     * lane's progress.
     */
    private void refundLane(int lane) {
        if (lanePaid[lane] > 0) {
            // Anything the tank cannot take stays in lanePaid, and the next stalled tick tries to
            // return it again.
            lanePaid[lane] -= tank.fill(lanePaid[lane]);
            setChanged();
        }
        laneProgress[lane] = 0;
    }

    private boolean outputHasRoomFor(int lane, ItemStack pattern) {
        ItemStack out = items.stack(outputSlot(lane));
        if (out.isEmpty()) return true;
        return ItemStack.isSameItemSameComponents(out, pattern)
                && out.getCount() < out.getMaxStackSize();
    }

    private void pushCopy(int lane, ItemStack pattern) {
        ItemStack out = items.stack(outputSlot(lane));
        if (out.isEmpty()) {
            // The pattern itself is never consumed; each cycle adds a single copy.
            ItemStack copy = pattern.copy();
            copy.setCount(1);
            items.setStack(outputSlot(lane), copy);
        } else {
            out.grow(1);
            items.setStack(outputSlot(lane), out);
        }
    }

    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new AssemblerMenu(containerId, inventory, this);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putIntArray("lane_progress", laneProgress);
        output.putIntArray("lane_paid", lanePaid);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing array loads as empty and leaves zeros. Arrays of another length fill or
        // truncate to LANES entries.
        copyInto(input.getIntArray("lane_progress").orElse(new int[0]), laneProgress);
        copyInto(input.getIntArray("lane_paid").orElse(new int[0]), lanePaid);
    }

    private static void copyInto(int[] from, int[] into) {
        System.arraycopy(from, 0, into, 0, Math.min(from.length, into.length));
    }

    @Override
    public SoundEvent workingSound() {
        return ModSounds.MACHINE_WHIRR.get();
    }
}
