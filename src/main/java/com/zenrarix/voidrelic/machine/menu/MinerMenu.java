package com.zenrarix.voidrelic.machine.menu;

import com.zenrarix.voidrelic.machine.MinerPool;
import com.zenrarix.voidrelic.machine.ModMachines;
import com.zenrarix.voidrelic.machine.VoidMinerBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;

import org.jspecify.annotations.Nullable;

/**
 * Miner menu — one output slot; the extra data slot carries the cost of
 * the current target.
 */
public class MinerMenu extends MachineMenu {

    public static final int OUTPUT_X = 116;
    public static final int OUTPUT_Y = 24;

    private final VoidMinerBlockEntity miner;

    public MinerMenu(int containerId, Inventory inventory, VoidMinerBlockEntity miner) {
        // One machine slot: index 0 is the output, and player slots start at index 1.
        super(ModMachines.MINER_MENU.get(), containerId, inventory, miner, 1);
        this.miner = miner;
    }

    public MinerMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        this(containerId, inventory, ModMachines.lookup(inventory, buf, VoidMinerBlockEntity.class));
    }

    @Override
    protected void addMachineSlots() {
        addMachineSlot(0, OUTPUT_X, OUTPUT_Y);
    }

    public VoidMinerBlockEntity.Grade grade() {
        return miner.grade();
    }

    public @Nullable Item target() {
        return miner.target();
    }

    /** Size of the miner pool for the current grade's tier. */
    public int poolSize() {
        return MinerPool.size(miner.grade().tier());
    }

    @Override
    protected int serverExtra() {
        var target = miner.target();
        // No target sends 0, so cost() reads 0 both for no target and for a zero cost. Larger long
        // costs are capped at Integer.MAX_VALUE to fit the int data slot.
        return target == null ? 0 : (int) Math.min(Integer.MAX_VALUE, miner.costOf(target));
    }

    /** Cost of the current target (client-side data read). */
    public int cost() {
        return extra();
    }
}
