package com.zenrarix.voidrelic.network;

import com.zenrarix.voidrelic.item.RelicAccess;
import com.zenrarix.voidrelic.item.RelicData;
import com.zenrarix.voidrelic.power.RelicPowers;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Pushes relic state to the owning player every few ticks, and the worn tier
 * to the player and everyone tracking them when it changes or on a periodic
 * resend.
 */
public final class RelicSync {

    private static final int INTERVAL_TICKS = 5;

    private RelicSync() {}

    /**
     * Last tier pushed to watchers per player, so an unchanged tier isn't
     * resent every tick. A periodic resend happens regardless.
     */
    private static final Map<UUID, Integer> LAST_WORN_TIER = new ConcurrentHashMap<>();

    private static final int RESEND_INTERVAL_TICKS = 100;

    public static void tick(ServerPlayer player) {
        // Runs only on ticks 0, 5, 10 and so on. Both the snapshot and the worn-tier check happen
        // at that rate.
        if (player.tickCount % INTERVAL_TICKS != 0) return;
        PacketDistributor.sendToPlayer(player, snapshot(player));
        syncCosmetic(player);
    }

    private static void syncCosmetic(ServerPlayer player) {
        ItemStack relic = RelicAccess.equipped(player);
        // -1 stands for no relic equipped.
        int worn = relic.isEmpty() ? -1 : RelicData.tier(relic).index();
        Integer previous = LAST_WORN_TIER.get(player.getUUID());
        // A missing entry counts as a change, so the first check after forget() always sends. The
        // Integer is unboxed for the comparison, so this compares values, not identity.
        boolean changed = previous == null || previous != worn;

        // 100 is a multiple of 5, so this resend tick is always one of the ticks that pass the
        // check above.
        boolean refresh = player.tickCount % RESEND_INTERVAL_TICKS == 0;
        if (!changed && !refresh) return;

        LAST_WORN_TIER.put(player.getUUID(), worn);
        // Not worn is sent as worn=false with tier 0, never as a negative tier.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                player, new RelicWornPayload(player.getId(), worn >= 0, Math.max(0, worn)));
    }

    /** Drops the player's cached worn tier. */
    public static void forget(ServerPlayer player) {
        LAST_WORN_TIER.remove(player.getUUID());
    }

    private static RelicSyncPayload snapshot(ServerPlayer player) {
        ItemStack relic = RelicAccess.equipped(player);
        // Sent every interval, not only once on unequip.
        if (relic.isEmpty()) return RelicSyncPayload.NONE;
        return new RelicSyncPayload(true,
                RelicData.tier(relic).index(),
                RelicData.energy(relic),
                RelicData.energyCapacity(relic),
                RelicData.essence(relic),
                RelicData.target(relic),
                RelicPowers.isAuraActive(player));
    }
}
