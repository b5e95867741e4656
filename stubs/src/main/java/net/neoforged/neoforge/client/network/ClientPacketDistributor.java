// Stand-in for NeoForge's ClientPacketDistributor: client to server, in one JVM.
package net.neoforged.neoforge.client.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientPacketDistributor {
    public static final List<CustomPacketPayload> SENT = new CopyOnWriteArrayList<>();

    private ClientPacketDistributor() {}

    /**
     * In this stub each payload goes straight to the server-side handler through PayloadRegistrar
     * within this call, whereas NeoForge sends payloads over the client's connection to the
     * server.
     */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(payload);
        for (CustomPacketPayload p : payloads) deliver(p);
    }

    private static void deliver(CustomPacketPayload payload) {
        CustomPacketPayload received = PayloadRegistrar.transfer(payload, false);
        SENT.add(received);
        Minecraft minecraft = Minecraft.getInstance();
        ServerPlayer player = minecraft.player == null || minecraft.gameMode == null ? null : minecraft.gameMode.serverPlayer();
        if (player == null) throw new IllegalStateException("No connected client player to send from");
        PayloadRegistrar.handle(received, false, player);
    }
}
