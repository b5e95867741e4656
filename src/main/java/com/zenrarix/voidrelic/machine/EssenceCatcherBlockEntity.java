package com.zenrarix.voidrelic.machine;

import com.zenrarix.voidrelic.event.VoidEventType;
import com.zenrarix.voidrelic.event.VoidEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * A basin that fills with essence from the sky while Essence Rain falls on it. No energy, no
 * items and no menu: pipes drain it.
 */
public class EssenceCatcherBlockEntity extends AbstractMachineBlockEntity {

    /** What the basin holds, in millibuckets. */
    public static final int CAPACITY = 8_000;
    /** Millibuckets caught per tick of rain. */
    public static final int PER_TICK = 10;

    public EssenceCatcherBlockEntity(BlockPos pos, BlockState state) {
        super(ModMachines.ESSENCE_CATCHER_BE.get(), pos, state, 0, CAPACITY, true, 0, (slot, resource) -> false);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, EssenceCatcherBlockEntity catcher) {
        // Only an open sky catches the rain.
        boolean catching = level instanceof ServerLevel serverLevel
                && VoidEvents.isActive(serverLevel, VoidEventType.ESSENCE_RAIN)
                && level.canSeeSky(pos.above())
                && catcher.tank.fill(PER_TICK) > 0;
        ModMachines.updateLit(level, pos, state, catching);
    }

    @Override
    public boolean isSwitchable() { return false; }

    /** No GUI. */
    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return null;
    }
}
