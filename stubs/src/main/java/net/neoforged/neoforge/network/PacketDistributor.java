// Stand-in for NeoForge's PacketDistributor: server to client, in one JVM; every delivery is recorded in SENT.
package net.neoforged.neoforge.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    public record Sent(ServerPlayer player, CustomPacketPayload payload) {
    }

    public static final List<Sent> SENT = new CopyOnWriteArrayList<>();
    private static final List<Sent> QUEUED = new CopyOnWriteArrayList<>();

    private PacketDistributor() {}

    public static List<CustomPacketPayload> sentTo(ServerPlayer player) {
        return SENT.stream().filter(s -> s.player() == player).map(Sent::payload).toList();
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(player, payload);
        for (CustomPacketPayload p : payloads) deliver(player, p);
    }

    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : level.players()) sendToPlayer(player, payload, payloads);
    }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (!(entity.level() instanceof ServerLevel level)) return;
        // All other players in the level count as tracking; NeoForge sends only to players
        // tracking the entity.
        for (ServerPlayer player : level.players()) {
            if (player != entity) sendToPlayer(player, payload, payloads);
        }
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (entity instanceof ServerPlayer self) sendToPlayer(self, payload, payloads);
        sendToPlayersTrackingEntity(entity, payload, payloads);
    }

    /**
     * Unlike NeoForge's network send, this round-trips the payload through its codec, then handles
     * it at once if the running client plays as this player, else queues it for deliverQueued.
     */
    private static void deliver(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload received = PayloadRegistrar.transfer(payload, true);
        SENT.add(new Sent(player, received));
        Minecraft client = Minecraft.getInstance();
        if (client.player != null && client.gameMode != null && client.gameMode.serverPlayer() == player)
            PayloadRegistrar.handle(received, true, client.player);
        else QUEUED.add(new Sent(player, received));
    }

    public static void deliverQueued(ServerPlayer player, Player client) {
        for (Sent sent : QUEUED) if (sent.player() == player && QUEUED.remove(sent)) PayloadRegistrar.handle(sent.payload(), true, client);
    }
}
