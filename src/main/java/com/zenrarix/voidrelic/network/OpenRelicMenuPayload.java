package com.zenrarix.voidrelic.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Client → server: asks the server to resolve the equipped relic and answer with an
 * {@link OpenRelicScreenPayload}. It carries nothing.
 */
public record OpenRelicMenuPayload() implements CustomPacketPayload {

    public static final Type<OpenRelicMenuPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("voidrelic", "open_relic_menu"));

    /**
     * The unit codec puts no bytes on the wire and always decodes to the same instance. The server
     * learns nothing from the payload beyond its arrival.
     */
    public static final StreamCodec<ByteBuf, OpenRelicMenuPayload> STREAM_CODEC =
            StreamCodec.unit(new OpenRelicMenuPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
