/*
 * Wires the mod's custom payloads into NeoForge and holds the server-side handlers for the client
 * requests. Each client-to-server handler is queued with enqueueWork. It starts from the relic
 * that RelicAccess reports as equipped and checks the relic's tier, the config flags and the
 * player's attunement before changing anything. Results go back as translatable action-bar
 * messages, or as packets for the screen, the value table and void events. Server-to-client
 * payloads are handed straight to the matching client classes.
 */
package com.zenrarix.voidrelic.network;

import com.zenrarix.pricetag.Pricetag;
import com.zenrarix.voidrelic.Config;
import com.zenrarix.voidrelic.client.RelicClientState;
import com.zenrarix.voidrelic.client.VoidEventClient;
import com.zenrarix.voidrelic.client.VoidRelicClient;
import com.zenrarix.voidrelic.client.VoidValueTooltip;
import com.zenrarix.voidrelic.item.PlayerDiscovery;
import com.zenrarix.voidrelic.item.RelicAccess;
import com.zenrarix.voidrelic.item.RelicData;
import com.zenrarix.voidrelic.item.RelicTier;
import com.zenrarix.voidrelic.particle.VoidEffects;
import com.zenrarix.voidrelic.power.RelicPowers;
import com.zenrarix.voidrelic.power.Ultimate;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Payload wiring, all gameplay authority living server-side of the wires. */
public final class ModNetworking {
    private ModNetworking() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // The string is the network version this registrar uses for every payload registered
        // below.
        PayloadRegistrar registrar = event.registrar("3");

        // Payloads with no fields still go through enqueueWork, so every handler runs on the main
        // thread and only context.player() is trusted as input.
        registrar.playToServer(ToggleRelicPayload.TYPE, ToggleRelicPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> handleToggle(context.player())));
        registrar.playToServer(OpenRelicMenuPayload.TYPE, OpenRelicMenuPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> handleOpenMenu(context.player())));
        registrar.playToServer(SetTargetPayload.TYPE, SetTargetPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(
                        () -> handleSetTarget(context.player(), payload.target())));
        registrar.playToServer(CastUltimatePayload.TYPE, CastUltimatePayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> handleUltimate(context.player())));
        registrar.playToServer(ToggleConversionPayload.TYPE, ToggleConversionPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> handleToggleConversion(context.player())));
        // The client only names the target and whether it wants a whole stack; the delivered count
        // is decided later in take.
        registrar.playToServer(TakeItemPayload.TYPE, TakeItemPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(
                        () -> handleTake(context.player(), payload.target(), payload.wholeStack())));

        registrar.playToClient(OpenRelicScreenPayload.TYPE, OpenRelicScreenPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(
                        () -> VoidRelicClient.openRelicScreen(payload)));
        registrar.playToClient(RelicSyncPayload.TYPE, RelicSyncPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(
                        () -> VoidRelicClient.acceptSync(payload)));

        registrar.playToClient(RelicWornPayload.TYPE, RelicWornPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(
                        () -> RelicClientState.accept(payload)));

        registrar.playToClient(VoidValueTablePayload.TYPE, VoidValueTablePayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(
                        () -> VoidValueTooltip.accept(payload.values())));

        registrar.playToClient(VoidEventPayload.TYPE, VoidEventPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(
                        () -> VoidEventClient.accept(payload)));
    }

    /**
     * Pushes the item-to-value map to a single player; on the client, VoidValueTooltip.accept
     * receives the same values.
     */
    public static void sendValueTable(ServerPlayer player, Map<Item, Long> values) {
        PacketDistributor.sendToPlayer(player, new VoidValueTablePayload(values));
    }

    /* ------------------------------------------------------------- server side */

    private static void handleToggle(Player player) {
        // The checks run in a fixed order (no relic, then a tier without aura, then the config
        // switch), so the player sees only the first reason that applies.
        ItemStack relic = RelicAccess.equipped(player);
        if (relic.isEmpty()) {
            tell(player, "message.voidrelic.no_relic");
            return;
        }
        RelicTier tier = RelicData.tier(relic);
        if (!tier.hasAura()) {
            tell(player, "message.voidrelic.dormant");
            return;
        }
        if (!Config.ALLOW_AURA.get()) {
            tell(player, "message.voidrelic.aura_disabled");
            return;
        }
        // The new state is the inverse of the current one, so two toggle packets in a row cancel
        // each other out.
        boolean active = !RelicPowers.isAuraActive(player);
        RelicPowers.setAuraActive(player, active);
        tell(player, active ? "message.voidrelic.aura_on" : "message.voidrelic.aura_off");
        // Visual effects need a ServerLevel; on any other level only the state and the message
        // change.
        if (player.level() instanceof ServerLevel level) {
            VoidEffects.aura(level, player, active);
        }
    }

    private static void handleOpenMenu(Player player) {
        ItemStack relic = RelicAccess.equipped(player);
        if (relic.isEmpty()) {
            tell(player, "message.voidrelic.no_relic");
            return;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            // Sends a snapshot of the relic's tier index, target, essence, the discovered set, the
            // conversion flag and the configured markup, so the screen can render without asking
            // again.
            PacketDistributor.sendToPlayer(serverPlayer, new OpenRelicScreenPayload(
                    RelicData.tier(relic).index(), RelicData.target(relic),
                    RelicData.essence(relic), PlayerDiscovery.discovered(player),
                    RelicData.isConverting(relic), Config.TRANSMUTATION_MARKUP.get()));
        }
    }

    private static void handleSetTarget(Player player, Identifier target) {
        ItemStack relic = RelicAccess.equipped(player);
        if (relic.isEmpty()) {
            return;
        }
        // Both null and air count as an unusable id, so an unknown identifier ends the handler
        // silently.
        Item item = BuiltInRegistries.ITEM.getValue(target);
        if (item == null || item == Items.AIR) {
            return;
        }
        /* Unpriceable targets cannot be transmuted — refuse the pointing outright
         * instead of storing a target that can never yield. */
        if (Pricetag.valueOf(item) <= 0) {
            return;
        }
        /* Targeting an attuned item is free; attuning requires the item in the inventory. */
        if (!PlayerDiscovery.knows(player, target)) {
            // Attuning needs at least one matching item anywhere in the inventory; once the item
            // is discovered it stays known, and later targeting skips this check.
            if (!hasItem(player, item)) {
                tell(player, "message.voidrelic.not_attuned");
                return;
            }
            PlayerDiscovery.discover(player, target);
            tellArgs(player, "message.voidrelic.attuned", item.getDefaultInstance().getHoverName());
        }
        RelicData.setTarget(relic, target);
    }

    private static void handleToggleConversion(Player player) {
        ItemStack relic = RelicAccess.equipped(player);
        if (relic.isEmpty()) {
            tell(player, "message.voidrelic.no_relic");
            return;
        }
        // The flipped flag is stored before the tier check, so on a tier without transmutation the
        // flag still changes and only the message differs.
        boolean converting = !RelicData.isConverting(relic);
        RelicData.setConverting(relic, converting);
        if (converting && !RelicData.tier(relic).hasTransmutation()) {
            tell(player, "message.voidrelic.no_transmutation");
            return;
        }
        tell(player, converting ? "message.voidrelic.conversion_on" : "message.voidrelic.conversion_off");
    }

    private static void handleTake(Player player, Identifier target, boolean wholeStack) {
        ItemStack relic = RelicAccess.equipped(player);
        if (relic.isEmpty()) {
            tell(player, "message.voidrelic.no_relic");
            return;
        }
        take(player, relic, target, wholeStack);
    }

    /**
     * The transmutation itself: the relic's essence buys the item at its market value
     * plus the configured markup, and the server-decided count is what enters the
     * inventory; whatever does not fit is dropped.
     *
     * @return the amount delivered (0 = refused)
     */
    public static int take(Player player, ItemStack relic, Identifier target, boolean wholeStack) {
        // The tier check runs again here because take is public and can be reached without going
        // through handleTake.
        if (!RelicData.tier(relic).hasTransmutation()) {
            tell(player, "message.voidrelic.no_transmutation");
            return 0;
        }
        Item item = BuiltInRegistries.ITEM.getValue(target);
        if (item == null || item == Items.AIR) {
            return 0;
        }
        if (!PlayerDiscovery.knows(player, target)) {
            tell(player, "message.voidrelic.not_attuned");
            return 0;
        }
        long value = Pricetag.valueOf(item);
        double markup = Config.TRANSMUTATION_MARKUP.get();
        // The unit price comes from the market value and the markup; a non-positive unit ends the
        // call with no message.
        long unit = RelicData.transmutationCost(value, markup);
        if (unit <= 0) {
            return 0;
        }
        // With wholeStack the request is the item's max stack size, for example 64 for most
        // blocks; otherwise it is a single item.
        int wanted = wholeStack ? new ItemStack(item).getMaxStackSize() : 1;
        // buy decides how many units are paid for; a result of zero or less is reported as not
        // enough essence, quoting one unit's price.
        int count = RelicData.buy(relic, value, wanted, markup);
        if (count <= 0) {
            tellArgs(player, "message.voidrelic.not_enough_essence", formatValue(unit));
            return 0;
        }
        ItemStack payout = new ItemStack(item, count);
        // When the inventory cannot take the whole stack, add returns false and leaves the
        // remainder in payout; only a non-empty remainder is dropped at the player's feet.
        if (!player.getInventory().add(payout) && !payout.isEmpty()) {
            player.drop(payout, false);
        }
        // The quoted total is the unit price times the delivered count; for example, a unit of 150
        // with 3 delivered shows 450.
        tellArgs(player, "message.voidrelic.took", count,
                item.getDefaultInstance().getHoverName(), formatValue(unit * count));
        return count;
    }

    /** Group thousands so large values stay readable. */
    private static String formatValue(long value) {
        // Uses the default locale's grouping, so 1234567 becomes 1,234,567 under an English
        // locale.
        return String.format("%,d", value);
    }

    private static void handleUltimate(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            Ultimate.cast(serverPlayer);
        }
    }

    private static boolean hasItem(Player player, Item item) {
        // Matches by item alone across every index up to the container size; components are
        // ignored and one match is enough.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).is(item)) return true;
        }
        return false;
    }

    private static void tell(Player player, String key) {
        if (player instanceof ServerPlayer serverPlayer) {
            // Passing true sends the message to the action bar rather than chat; players that are
            // not ServerPlayers get nothing.
            serverPlayer.sendSystemMessage(Component.translatable(key), true);
        }
    }

    private static void tellArgs(Player player, String key, Object... args) {
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.sendSystemMessage(Component.translatable(key, args), true);
        }
    }
}
