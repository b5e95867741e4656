package com.zenrarix.voidrelic.ritual;

import com.zenrarix.voidrelic.item.RelicAccess;
import com.zenrarix.voidrelic.item.RelicData;
import com.zenrarix.voidrelic.item.RelicTier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Starts and runs ascension rituals in response to a player with a relic right-clicking an
 * altar.
 *
 * <p>Rituals are kept in memory per dimension, so each one only advances in the level its
 * altar lives in.
 */
@EventBusSubscriber(modid = "voidrelic")
public final class RitualManager {

    /**
     * Rituals are held only in this static map, keyed by dimension. The per-dimension lists are
     * created on demand and dropped when the server stops.
     */
    private static final Map<ResourceKey<Level>, List<ActiveRitual>> ACTIVE = new HashMap<>();

    private RitualManager() {}

    // --------------------------------------------------------------------- starting

    @SubscribeEvent
    static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only the server side starts rituals; client-side clicks pass through untouched.
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        BlockPos pos = event.getPos();
        if (!level.getBlockState(pos).is(Blocks.CRYING_OBSIDIAN)) {
            return;
        }

        ItemStack relic = RelicAccess.equipped(player);
        // Any crying obsidian clicked with a relic equipped is claimed past this point, even if it
        // is not a valid altar.
        if (relic.isEmpty()) {
            // Returning before cancelling means a player without a relic still interacts normally.
            return;
        }

        // Ours from here: cancel the click and mark it handled so nothing else acts on it.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);

        tryStart(level, player, pos, relic);
    }

    private static void tryStart(ServerLevel level, ServerPlayer player, BlockPos core, ItemStack relic) {
        // A second click on a busy altar is ignored silently, before any catalyst is touched.
        if (findAt(level, core) != null) {
            // A ritual already owns this altar.
            return;
        }

        // All of these checks run before the catalyst is taken, so a rejected start costs nothing.
        int rank = RitualAltar.rank(level, core);
        if (rank == RitualAltar.NO_ALTAR) {
            player.sendSystemMessage(Component.translatable("message.voidrelic.altar_invalid"), true);
            return;
        }
        if (!RelicData.canAdvance(relic)) {
            player.sendSystemMessage(Component.translatable("message.voidrelic.already_max"), true);
            return;
        }

        // canAdvance has already passed, so next() here names a higher tier.
        RelicTier target = RelicData.tier(relic).next();
        int needRank = RitualAltar.requiredRank(target);
        if (rank < needRank) {
            player.sendSystemMessage(Component.translatable("message.voidrelic.altar_too_weak",
                    Component.translatable(target.translationKey()).withStyle(target.chatColour()),
                    RitualAltar.describeRank(needRank)), true);
            return;
        }

        // Catalysts are paid up front and are not refunded if the ritual fails.
        Item catalyst = RitualCatalysts.catalystFor(target);
        int needed = RitualCatalysts.countFor(target);
        // The catalyst is consumed all-or-nothing, so a failure here leaves the inventory
        // unchanged.
        if (!consumeCatalyst(player, catalyst, needed)) {
            player.sendSystemMessage(Component.translatable("message.voidrelic.missing_catalyst",
                    needed, catalyst.getDefaultInstance().getHoverName()), true);
            return;
        }

        ACTIVE.computeIfAbsent(level.dimension(), k -> new ArrayList<>())
                .add(new ActiveRitual(level, core, player, target));
        player.sendSystemMessage(Component.translatable("message.voidrelic.ritual_begins"), false);
    }

    /** Removes {@code needed} of {@code catalyst} from the player's inventory, all-or-nothing. */
    private static boolean consumeCatalyst(ServerPlayer player, Item catalyst, int needed) {
        if (needed <= 0) {
            return true;
        }
        // The first pass only counts; nothing is removed unless the whole amount is present.
        int found = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            // This matches by item only, regardless of any other data on the stack.
            if (stack.is(catalyst)) {
                found += stack.getCount();
            }
        }
        if (found < needed) {
            return false;
        }
        int remaining = needed;
        // Items are taken from the lowest slots first. For example, needing 4 with stacks of 3 and
        // 2 takes 3, then 1.
        for (int i = 0; i < player.getInventory().getContainerSize() && remaining > 0; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(catalyst)) {
                int take = Math.min(remaining, stack.getCount());
                stack.shrink(take);
                remaining -= take;
            }
        }
        return true;
    }

    private static ActiveRitual findAt(ServerLevel level, BlockPos core) {
        List<ActiveRitual> rituals = ACTIVE.get(level.dimension());
        if (rituals == null) {
            return null;
        }
        for (ActiveRitual ritual : rituals) {
            // Matching is by exact core position within this dimension's list.
            if (ritual.core().equals(core)) {
                return ritual;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------------- ticking

    @SubscribeEvent
    static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        List<ActiveRitual> rituals = ACTIVE.get(level.dimension());
        if (rituals == null || rituals.isEmpty()) {
            return;
        }
        Iterator<ActiveRitual> it = rituals.iterator();
        while (it.hasNext()) {
            ActiveRitual ritual = it.next();
            // A ritual is dropped once tick reports it has ended or it is already DONE, for
            // instance after abort.
            if (!ritual.tick() || ritual.isFinished()) {
                it.remove();
            }
        }
    }

    /** A stopping server ends its rituals, so no guardian or boss bar outlives it and the next world starts clean. */
    @SubscribeEvent
    static void onServerStopping(ServerStoppingEvent event) {
        ACTIVE.values().forEach(rituals -> rituals.forEach(ActiveRitual::abort));
        ACTIVE.clear();
    }
}
