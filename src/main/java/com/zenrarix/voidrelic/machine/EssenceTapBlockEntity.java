package com.zenrarix.voidrelic.machine;

import com.zenrarix.voidrelic.MachineConfig;
import com.zenrarix.voidrelic.item.RelicAccess;
import com.zenrarix.voidrelic.item.RelicData;
import com.zenrarix.voidrelic.machine.menu.TapMenu;
import com.zenrarix.voidrelic.sound.ModSounds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/**
 * Essence Tap. Every few ticks it drains essence from the equipped relic of a
 * player standing on it into its tank, and spends its stored energy charging
 * that relic and whatever item sits in its charge slot.
 *
 * The range is not configured, it is just a standing position. You have to be
 * on the tile.
 */
public class EssenceTapBlockEntity extends AbstractMachineBlockEntity {

    /**
     * Both the charge step and extraction use this slot; the inventory filter admits no other
     * index.
     */
    public static final int SLOT_CHARGE = 0;
    public static final int SLOTS = 1;

    /** You have to be essentially on the tile. This is not an aura. */
    public static final double STAND_HEIGHT = 1.2;

    public static MachineConfig.Processing tuning() { return MachineConfig.TAP; }

    /** Server ticks between instalments. */
    private static final int INTERVAL = 5;

    /** Essence units drawn from a wearer per tick, paid out once per interval. */
    public static int drainPerTick() { return MachineConfig.TAP_DRAIN_PER_TICK.getAsInt(); }

    /** Energy per tick handed to a relic or the held item, paid out once per interval. */
    public static int chargePerTick() { return MachineConfig.TAP_CHARGE_PER_TICK.getAsInt(); }

    public EssenceTapBlockEntity(BlockPos pos, BlockState state) {
        super(ModMachines.TAP_BE.get(), pos, state,
                tuning().energy(), tuning().tank(), true, SLOTS,
                (slot, resource) -> slot == SLOT_CHARGE && !resource.isEmpty());
    }

    @Override public int[] extractableSlots() { return new int[]{SLOT_CHARGE}; }

    /**
     * Runs only on every fifth game tick, so per-tick rates are multiplied by INTERVAL to keep the
     * average as configured. At a drain of 2 per tick, each instalment takes 10 units.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, EssenceTapBlockEntity machine) {
        if (level.getGameTime() % INTERVAL != 0) return;
        // `|=` always evaluates its right side, so all three steps run each interval even after
        // one has already worked.
        boolean working = false;
        int room = machine.tank.capacity() - machine.tank.amount();
        // Counts whole essence units that still fit, so a partial unit of room goes unused. With
        // 250 mB free at 100 mB per unit, at most 2 units are drawn.
        int maxUnits = room / EssenceCondenserBlockEntity.mbPerValue(); // the tank cannot take more
        if (maxUnits > 0)
            working |= machine.drainNearbyWearers(level, pos, Math.min(maxUnits, drainPerTick() * INTERVAL));
        // Wearers are charged before the slot, so the slot only gets the energy left over after
        // them.
        working |= machine.chargeNearbyWearers(level, pos);
        working |= machine.chargeHeldItem();
        // The tap has no job length, so progress is only a working flag, held until the next
        // interval.
        machine.progressTotal = working ? 1 : 0;
        machine.progress = working ? 1 : 0;
        ModMachines.updateLit(level, pos, state, working);
    }

    /**
     * Charge the equipped relic of the first player standing on the tap that
     * accepts energy, with what the machine currently has stored.
     */
    private boolean chargeNearbyWearers(Level level, BlockPos pos) {
        // Capped by the stored energy and by one interval's budget. The min with an int keeps the
        // cast in range.
        int available = (int) Math.min(energy.getAmountAsLong(), chargePerTick() * INTERVAL);
        if (available <= 0) return false;
        // In one interval, only the first player whose relic takes any energy is charged.
        for (Player player : wearersOn(level, pos)) {
            ItemStack relic = RelicAccess.equipped(player);
            if (relic.isEmpty()) continue;
            int accepted = RelicData.chargeEnergy(relic, available);
            if (accepted > 0) {
                consumeEnergy(accepted);
                setChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * Charge whatever energy-holding item sits in the SLOT_CHARGE slot. Both
     * this and `chargeNearbyWearers` draw from the same energy buffer.
     */
    private boolean chargeHeldItem() {
        ItemStack held = items.stack(SLOT_CHARGE);
        if (held.isEmpty()) return false;
        int available = (int) Math.min(energy.getAmountAsLong(), chargePerTick() * INTERVAL);
        if (available <= 0) return false;
        // The access is tied to the slot, so changes the capability makes to the item land in
        // SLOT_CHARGE.
        EnergyHandler handler = Capabilities.Energy.ITEM.getCapability(
                held, ItemAccess.forHandlerIndex(items, SLOT_CHARGE));
        if (handler == null) return false;
        try (var tx = Transaction.openRoot()) {
            int accepted = handler.insert(available, tx);
            // Returning without a commit closes the root transaction and rolls back the insert.
            if (accepted <= 0) return false;
            tx.commit();
            // Energy leaves the machine only after the item's side has committed, and only as much
            // as it accepted.
            consumeEnergy(accepted);
            setChanged();
        }
        return true;
    }

    /** Players whose body overlaps the tap's footprint. */
    private List<Player> wearersOn(Level level, BlockPos pos) {
        // The box is the tap's cell plus 0.2 above it, so a player whose feet rest on top of the
        // block still overlaps it.
        AABB reach = new AABB(pos.getX(), pos.getY(), pos.getZ(),
                pos.getX() + 1, pos.getY() + STAND_HEIGHT, pos.getZ() + 1);
        return level.getEntitiesOfClass(Player.class, reach);
    }

    /** Pull essence out of the first nearby wearer's relic, push it into the tank. */
    private boolean drainNearbyWearers(Level level, BlockPos pos, int maxUnits) {
        for (Player player : wearersOn(level, pos)) {
            ItemStack relic = RelicAccess.equipped(player);
            if (relic.isEmpty()) continue;
            long banked = RelicData.essence(relic);
            if (banked <= 0) continue;
            // Capped by maxUnits, so the result fits an int.
            int taken = (int) Math.min(banked, maxUnits);
            // If the spend fails, this relic is skipped and the next wearer is tried.
            if (taken <= 0 || !RelicData.spendEssence(relic, taken)) continue;

            // maxUnits was sized from the tank's room, so this fill fits in full.
            tank.fill(taken * EssenceCondenserBlockEntity.mbPerValue());
            setChanged();
            return true;
        }
        return false;
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new TapMenu(containerId, inventory, this);
    }

    @Override public SoundEvent workingSound() {
        return ModSounds.MACHINE_DRAIN.get();
    }
}
