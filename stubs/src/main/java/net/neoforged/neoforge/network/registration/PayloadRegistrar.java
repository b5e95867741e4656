// Stand-in for NeoForge's PayloadRegistrar; also carries payloads across the in-JVM "wire".
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    public record Registration<T extends CustomPacketPayload>(String version, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> clientHandler, IPayloadHandler<T> serverHandler) {
    }

    public static final Map<CustomPacketPayload.Type<?>, Registration<?>> REGISTERED = new ConcurrentHashMap<>();

    private final String version;

    /**
     * The version is only stored with each registration; NeoForge also checks it against the other
     * side's when a connection is set up.
     */
    public PayloadRegistrar(String version) { this.version = version; }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return register(type, codec, null, handler);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return register(type, codec, handler, null);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return register(type, codec, handler, handler);
    }

    private <T extends CustomPacketPayload> PayloadRegistrar register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> client, IPayloadHandler<T> server) {
        // Registering a type again silently replaces the old entry, where NeoForge rejects a
        // duplicate payload id.
        REGISTERED.put(type, new Registration<>(version, type, codec, client, server));
        return this;
    }

    @SuppressWarnings("unchecked")
    private static Registration<CustomPacketPayload> registration(CustomPacketPayload payload, boolean toClient) {
        Registration<CustomPacketPayload> reg = (Registration<CustomPacketPayload>) REGISTERED.get(payload.type());
        if (reg == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        if ((toClient ? reg.clientHandler() : reg.serverHandler()) == null)
            throw new IllegalStateException("Payload " + payload.type().id() + " may not be sent to the " + (toClient ? "client" : "server"));
        return reg;
    }

    public static CustomPacketPayload transfer(CustomPacketPayload payload, boolean toClient) {
        Registration<CustomPacketPayload> reg = registration(payload, toClient);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        reg.codec().encode(buf, payload);
        CustomPacketPayload copy = reg.codec().decode(buf);
        if (buf.isReadable()) throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        return copy;
    }

    public static void handle(CustomPacketPayload received, boolean onClient, Player player) {
        Registration<CustomPacketPayload> reg = registration(received, onClient);
        (onClient ? reg.clientHandler() : reg.serverHandler()).handle(received, new IPayloadContext.Simple(player));
    }
}
