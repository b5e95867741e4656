package com.zenrarix.voidrelic.machine;

import com.zenrarix.voidrelic.machine.menu.VoidChestMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.LidBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The void chest: 180 slots (15 columns, 6 rows seen at a time and 6 more scrolled into view), no
 * energy, no fluid. Its lid stands open while anybody has it open.
 */
public class VoidChestBlockEntity extends AbstractMachineBlockEntity implements LidBlockEntity {

    public static final int SLOTS = 15 * (VoidChestMenu.VISIBLE_ROWS + VoidChestMenu.MAX_SCROLL);

    /** Players who have the chest open right now. */
    private int openers;

    public VoidChestBlockEntity(BlockPos pos, BlockState state) {
        super(ModMachines.VOID_CHEST_BE.get(), pos, state, 0, 0, false, SLOTS, (slot, resource) -> true);
    }

    public void startOpen(Player player) {
        if (!player.isSpectator()) openers++;
    }

    public void stopOpen(Player player) {
        if (!player.isSpectator() && openers > 0) openers--;
    }

    @Override
    public float getOpenNess(float partialTicks) {
        return openers > 0 ? 1.0F : 0.0F;
    }

    @Override
    public boolean isSwitchable() { return false; }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new VoidChestMenu(containerId, inventory, this);
    }
}
