/*
 * Turns essence from the inherited tank into Void Fuel in a second tank, and holds no items. Each
 * server tick checks that a whole batch can be drawn and stored, pays the per-tick energy, and
 * counts progress up to the configured tick count. Only when that count completes is essence
 * drained and fuel filled, so nothing moves mid-batch. Any tick that is not ready or lacks energy
 * aborts the job, and the fuel tank is saved beside the inherited state under its own key.
 */
package com.zenrarix.voidrelic.machine;

import com.zenrarix.voidrelic.MachineConfig;
import com.zenrarix.voidrelic.fluid.ModFluids;
import com.zenrarix.voidrelic.machine.menu.DistillerMenu;
import com.zenrarix.voidrelic.sound.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.CombinedResourceHandler;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

/**
 * The Essence Distiller: a phase transformer. It converts liquid Essence from
 * its tank into Void Fuel held in a second tank, one batch at a time at the
 * configured essence:fuel ratio.
 */
public class EssenceDistillerBlockEntity extends AbstractMachineBlockEntity {
    private final MachineTank fuel = new MachineTank(fuelCapacity(), true, ModFluids.VOID_FUEL,
            this::setChanged);

    public static MachineConfig.Processing tuning() {
        return MachineConfig.DISTILLER;
    }

    public static int fuelCapacity() {
        return MachineConfig.DISTILLER_FUEL_CAPACITY.getAsInt();
    }

    /** Essence drawn to make one batch. */
    public static int essencePerCycle() {
        return MachineConfig.DISTILLER_ESSENCE_PER_CYCLE.getAsInt();
    }

    /** Fuel yield of one batch at the configured ratio, at least 1. */
    public static int fuelPerCycle() {
        // Integer division rounds down: 1000 essence at a ratio of 4 gives 250 fuel, while 3
        // essence at a ratio of 4 gives 0 and is raised to 1.
        return Math.max(1, essencePerCycle() / MachineConfig.DISTILLER_RATIO.getAsInt());
    }

    /** FE per millibucket of Void Fuel. */
    public static int fePerMb() {
        return MachineConfig.VOID_FUEL_FE_PER_MB.getAsInt();
    }

    public EssenceDistillerBlockEntity(BlockPos pos, BlockState state) {
        super(ModMachines.DISTILLER_BE.get(), pos, state, tuning().energy(),
                tuning().tank(), true, 0, (slot, resource) -> false);
    }

    public MachineTank fuelTank() {
        return fuel;
    }

    /** One handler serves both tanks: essence can only be inserted, fuel can only be extracted. */
    public ResourceHandler<FluidResource> fluidHandler() {
        return new CombinedResourceHandler<>(OneWayTank.input(tank), OneWayTank.output(fuel));
    }

    @Override
    protected boolean drawsFromNeighbours() {
        return true;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state,
                                  EssenceDistillerBlockEntity machine) {
        // Checked on every tick, so a batch stops if essence drops below one batch or the fuel
        // tank fills until one batch's yield would no longer fit.
        boolean ready = machine.tank.amount() >= essencePerCycle()
                && machine.fuel.capacity() - machine.fuel.amount() >= fuelPerCycle();
        boolean working = false;

        if (ready && machine.consumeEnergy(tuning().rf())) {
            working = true;
            // A finished batch leaves progressTotal at 0, so this starts a fresh count; it also
            // restarts the count if the configured tick count differs.
            if (machine.progressTotal != tuning().ticks()) {
                machine.progressTotal = tuning().ticks();
                machine.progress = 0;
            }
            machine.progress++;
            if (machine.progress >= machine.progressTotal) {
                // The ready check earlier in this tick guarantees a full batch of essence is
                // present and that the fuel yield fits.
                machine.tank.drain(essencePerCycle());
                machine.fuel.fill(fuelPerCycle());
                machine.progress = 0;
                machine.progressTotal = 0;
            }
            machine.setChanged();
        } else {
            machine.abortJob();
        }

        ModMachines.updateLit(level, pos, state, working);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        fuel.serialize(output.child("fuel"));
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // childOrEmpty supplies an empty input when no fuel data was saved, and the fuel tank is
        // read from that.
        fuel.deserialize(input.childOrEmpty("fuel"));
    }

    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new DistillerMenu(containerId, inventory, this);
    }

    @Override
    public SoundEvent workingSound() {
        return ModSounds.MACHINE_BUBBLE.get();
    }
}
