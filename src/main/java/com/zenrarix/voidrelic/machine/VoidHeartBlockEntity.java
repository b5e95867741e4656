package com.zenrarix.voidrelic.machine;

import com.zenrarix.voidrelic.MachineConfig;
import com.zenrarix.voidrelic.machine.menu.HeartMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Void Heart: a large tank and nothing else. It has no energy buffer, no
 * items and cannot be switched off.
 */
public class VoidHeartBlockEntity extends AbstractMachineBlockEntity {

    /** Tank capacity, from the config. */
    public static int capacityOf() { return MachineConfig.HEART_CAPACITY.getAsInt(); }

    /**
     * No energy buffer, a tank sized from config, and no slots. The filter refuses everything,
     * though with no slots it is never reached.
     */
    public VoidHeartBlockEntity(BlockPos pos, BlockState state) {
        super(ModMachines.VOID_HEART_BE.get(), pos, state,
                0,                  // no energy buffer
                capacityOf(),       // tank
                true,
                0,                  // no items
                (slot, resource) -> false);
    }

    /**
     * Opens the menu for this tank.
     */
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new HeartMenu(containerId, inventory, this);
    }

    /** The heart cannot be switched off. */
    @Override
    public boolean isSwitchable() { return false; }
}
