package com.zenrarix.voidrelic.machine;

import com.zenrarix.voidrelic.MachineConfig;
import com.zenrarix.voidrelic.item.RelicData;
import com.zenrarix.voidrelic.item.VoidRelicItem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.jspecify.annotations.Nullable;

/**
 * Void Pedestal: the altar. Holds ONE item on display.
 *
 * Passive distribution: every 5 ticks it charges the held item with RF from
 * its buffer and tops up a Void Relic with essence from its tank.
 */
public class VoidPedestalBlockEntity extends AbstractMachineBlockEntity {

    public static final int SLOT = 0;
    /**
     * Work runs every 5 game ticks. The budgets are multiplied by 5 so the per-tick config rates
     * still hold.
     */
    private static final int INTERVAL = 5;

    public VoidPedestalBlockEntity(BlockPos pos, BlockState state) {
        super(ModMachines.PEDESTAL_BE.get(), pos, state,
                MachineConfig.PEDESTAL.energy(),
                MachineConfig.PEDESTAL.tank(),
                true, 1, (slot, resource) -> true);
    }

    /** The pedestal cannot be switched off. */
    @Override
    public boolean isSwitchable() { return false; }

    /** No GUI. */
    public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return null;
    }

    @Override
    public net.minecraft.sounds.@Nullable SoundEvent workingSound() { return null; }

    // ---- the held item, synced for the renderer -------------------------

    private ItemStack shown = ItemStack.EMPTY;

    /** What rests on the altar. EMPTY when absent. */
    public ItemStack displayed() { return items.stack(SLOT); }

    /** Swap: {@code offered} goes on the altar (count 1 is taken), the old
     *  holding comes back out. */
    public ItemStack swap(ItemStack offered) {
        ItemStack present = items.stack(SLOT);
        // Takes one from the caller's stack. An empty offer just clears the altar.
        ItemStack taken = offered.isEmpty() ? ItemStack.EMPTY : offered.split(1);
        items.setStack(SLOT, taken);
        // Kept in step so the tick below does not send a second update.
        shown = taken.copy();
        sync();
        return present;
    }

    private void sync() {
        setChanged();
        // Only the server sends the block update that refreshes the renderer.
        if (level != null && !level.isClientSide()) {
            BlockState state = getBlockState();
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public int[] extractableSlots() { return new int[]{SLOT}; }

    @Override
    protected boolean drawsFromNeighbours() { return true; }

    /** Passive work: every 5 ticks, feed the held item. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, VoidPedestalBlockEntity be) {
        // Game time is shared, so every pedestal works on the same ticks.
        if (level.getGameTime() % INTERVAL != 0) return;
        var held = be.items.stack(SLOT);
        // This catches changes made outside swap, such as automation pulling the item, and resends
        // within 5 ticks.
        if (!ItemStack.isSameItemSameComponents(held, be.shown)) {
            be.shown = held.copy();
            be.sync();
        }
        boolean working = false;
        if (!held.isEmpty()) {
            working = be.pushEnergy(held);
            // |= does not short-circuit, so essence is still pushed on a tick that also charged
            // energy.
            working |= be.pushEssence(be.items.stack(SLOT));
        }
        ModMachines.updateLit(level, pos, state, working);
    }

    private boolean pushEnergy(ItemStack held) {
        int budget = (int) Math.min(energy.getAmountAsLong(),
                MachineConfig.PEDESTAL_CHARGE.getAsInt() * (long) INTERVAL);
        if (budget <= 0) return false;
        EnergyHandler item = net.neoforged.neoforge.capabilities.Capabilities.Energy.ITEM
                .getCapability(held, ItemAccess.forHandlerIndex(items, SLOT));
        if (item == null) return false;
        try (Transaction tx = Transaction.openRoot()) {
            int accepted = item.insert(budget, tx);
            // Returning here without a commit rolls the insert back.
            if (accepted <= 0) return false;
            tx.commit();
            consumeEnergy(accepted);
            setChanged();
            return true;
        }
    }

    private boolean pushEssence(ItemStack held) {
        if (!(held.getItem() instanceof VoidRelicItem)) return false;
        int perMb = EssenceCondenserBlockEntity.mbPerValue();
        int budgetMb = Math.min(tank.amount(),
                MachineConfig.PEDESTAL_ESSENCE.getAsInt() * INTERVAL);
        // Only whole units of value are bought. For example, 25 mB at 10 mB per value buys 2,
        // drains 20, and leaves 5 in the tank.
        long value = budgetMb / perMb;
        if (value <= 0) return false;
        tank.drain((int) (value * perMb));
        RelicData.addEssence(held, value);
        // The changed relic is written back into the slot.
        items.setStack(SLOT, held); // write the changed relic back into the slot
        setChanged();
        return true;
    }
}
