package com.zenrarix.voidrelic.machine;

import com.zenrarix.pricetag.Pricetag;
import com.zenrarix.voidrelic.MachineConfig;
import com.zenrarix.voidrelic.machine.menu.CondenserMenu;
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
 * The Essence Condenser: the faucet.
 *
 * <p>One input slot. Feed the machine any item the pricetag ledger values and
 * it spends a configured number of ticks consuming it; at the end of that
 * process the item's value, converted to millibuckets of liquid Essence,
 * appears in the tank.
 */
public class EssenceCondenserBlockEntity extends AbstractMachineBlockEntity {
    public static final int SLOT_INPUT = 0;
    public static final int SLOTS = 1;

    public static MachineConfig.Processing tuning() {
        return MachineConfig.CONDENSER;
    }

    public static int mbPerValue() {
        return MachineConfig.MB_PER_VALUE.getAsInt();
    }

    /** Essence produced by the job currently running. */
    private int pendingOutput;

    public EssenceCondenserBlockEntity(BlockPos pos, BlockState state) {
        super(ModMachines.CONDENSER_BE.get(), pos, state, tuning().energy(),
                tuning().tank(), true, SLOTS,
                (slot, resource) -> yieldOf(resource) > 0);
    }

    /** Yield for an item resource; zero when it is empty or carries components. */
    private static int yieldOf(ItemResource resource) {
        // Stacks with components yield nothing, so the insert filter rejects them.
        if (resource.isEmpty() || !resource.isComponentsPatchEmpty()) return 0;
        return yieldOf(Pricetag.valueOf(resource.getItem()));
    }

    public static int yieldOf(final long value) {
        // Yield is value times mB per value, clamped to the range 0 to tank capacity. Example:
        // value 5 at 100 mB gives 500; at capacity 4000, value 100 gives 4000, not 10000. The
        // clamp means one item always fits an empty tank.
        return (int) Math.min(tuning().tank(), Math.max(0, value) * mbPerValue());
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state,
                                  EssenceCondenserBlockEntity machine) {
        boolean working = false;
        ItemStack input = machine.items.stack(SLOT_INPUT);
        int yield = isPlain(input) ? yieldOf(Pricetag.valueOf(input.getItem())) : 0;
        // A job only runs when the whole yield fits; the tank is never part-filled.
        boolean roomInTank = yield > 0 && machine.tank.amount() + yield <= machine.tank.capacity();

        if (roomInTank && machine.consumeEnergy(tuning().rf())) {
            // Start (or join) a consumption job for this stack.
            if (machine.progressTotal != tuning().ticks()) {
                machine.progressTotal = tuning().ticks();
                machine.progress = 0;
            }
            // Recomputed every tick from whatever is in the input slot.
            machine.pendingOutput = yield;
            machine.progress++;
            working = true;

            if (machine.progress >= machine.progressTotal) {
                // "It has been consumed." Convert and take it.
                machine.tank.fill(machine.pendingOutput);
                machine.items.shrink(SLOT_INPUT, 1);
                machine.progress = 0;
                machine.progressTotal = 0;
                machine.pendingOutput = 0;
            }
            machine.setChanged();
        } else if (machine.progressTotal != 0) {
            // Reached on any tick with no valid input, no tank room or no energy while a job is
            // open.
            machine.abortJob();
        }

        ModMachines.updateLit(level, pos, state, working);
    }

    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new CondenserMenu(containerId, inventory, this);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("pending", pendingOutput);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        pendingOutput = input.getIntOr("pending", 0);
    }

    @Override
    public SoundEvent workingSound() {
        return ModSounds.MACHINE_HUM.get();
    }
}
