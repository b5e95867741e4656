package com.zenrarix.voidrelic.machine;

import com.zenrarix.pricetag.Pricetag;
import com.zenrarix.voidrelic.MachineConfig;
import com.zenrarix.voidrelic.machine.menu.BulkCondenserMenu;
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
 * <p>Condenses a whole batch of plain, valued items into essence per job:
 * each job costs its energy per tick and, when finished, fills the tank with
 * the batch's yield and takes the batch from the input slot.</p>
 *
 * <p>The batch is limited to what the tank has room for; if not even one
 * item fits, the machine idles.</p>
 */
public class BulkCondenserBlockEntity extends AbstractMachineBlockEntity {

    public static final int SLOT_INPUT = 0;
    public static final int SLOTS = 1;

    /** The machine's processing settings — see {@link MachineConfig.Processing}. */
    public static MachineConfig.Processing tuning() {
        return MachineConfig.BULK_CONDENSER;
    }

    /** Items condensed together per job at most. */
    public static int batch() {
        return MachineConfig.BULK_BATCH.getAsInt();
    }

    public BulkCondenserBlockEntity(BlockPos pos, BlockState state) {
        // Only unmodified items with a positive price are accepted into the input slot.
        super(ModMachines.BULK_CONDENSER_BE.get(), pos, state,
                tuning().energy(), tuning().tank(), true, SLOTS,
                (slot, resource) -> !resource.isEmpty() && resource.isComponentsPatchEmpty()
                        && Pricetag.valueOf(resource.getItem()) > 0);
    }

    /** The batch of the running job and its yield, applied when the job finishes. */
    private int pendingCount;
    private int pendingYield;

    public static void serverTick(Level level, BlockPos pos, BlockState state, BulkCondenserBlockEntity machine) {
        ItemStack input = machine.items.stack(SLOT_INPUT);
        // A modified or empty stack counts as worth 0 and stops the machine.
        long value = isPlain(input) ? Pricetag.valueOf(input.getItem()) : 0L;

        int count = 0;
        int yield = 0;
        if (value > 0) {
            long unit = value * EssenceCondenserBlockEntity.mbPerValue();
            int room = machine.tank.capacity() - machine.tank.amount();
            // Example: a value of 4 at 10 mB per value gives a unit of 40 mB. With 1000 mB of room
            // that is 25 items, which is then cut to the batch size and to the stack count. A unit
            // of 0 or less takes nothing.
            int fitting = unit <= 0 ? 0 : (int) Math.min(batch(), room / unit);
            count = Math.min(input.getCount(), fitting);
            // The clamp keeps a large yield from wrapping to a negative int.
            yield = (int) Math.min(Integer.MAX_VALUE, (long) count * unit);
        }
        // Energy is paid every tick before progress. A tick without energy, input or tank room
        // discards the job's progress.
        if (count <= 0 || !machine.consumeEnergy(tuning().rf())) {
            machine.abortJob();
            ModMachines.updateLit(level, pos, state, false);
            return;
        }
        // The job restarts from 0 when it starts fresh or the tick setting has changed.
        if (machine.progressTotal != tuning().ticks()) {
            machine.progressTotal = tuning().ticks();
            machine.progress = 0;
        }
        // Batch and yield are recomputed every tick, so the finished job applies the sizes from
        // its last tick.
        machine.pendingCount = count;
        machine.pendingYield = yield;
        machine.progress++;
        if (machine.progress >= tuning().ticks()) {
            // Only the finishing tick fills the tank and takes the batch. It then clears every job
            // field so the next tick starts a fresh job.
            machine.tank.fill(machine.pendingYield);
            machine.items.shrink(SLOT_INPUT, machine.pendingCount);
            machine.progress = 0;
            machine.progressTotal = 0;
            machine.pendingCount = 0;
            machine.pendingYield = 0;
        }
        machine.setChanged();
        ModMachines.updateLit(level, pos, state, true);
    }

    /** How many items the next job would condense, for display. */
    public int batchSize() {
        ItemStack input = items.stack(SLOT_INPUT);
        long value = isPlain(input) ? Pricetag.valueOf(input.getItem()) : 0L;
        if (value <= 0) return 0;
        long unit = value * EssenceCondenserBlockEntity.mbPerValue();
        int room = tank.capacity() - tank.amount();
        // Dividing by at least 1 keeps a unit of 0 or less from dividing by zero.
        return (int) Math.min(input.getCount(), Math.min(batch(), room / Math.max(1, unit)));
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new BulkCondenserMenu(containerId, inventory, this);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // The pending batch is saved alongside the job's progress.
        output.putInt("pending_count", pendingCount);
        output.putInt("pending_yield", pendingYield);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        pendingCount = input.getIntOr("pending_count", 0);
        pendingYield = input.getIntOr("pending_yield", 0);
    }

    @Override
    public SoundEvent workingSound() {
        return ModSounds.MACHINE_HUM.get();
    }

}
