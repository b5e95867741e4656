package com.zenrarix.voidrelic.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Client → server: cast the ultimate of the worn relic. It carries nothing; the server
 * resolves everything itself.
 */
public record CastUltimatePayload() implements CustomPacketPayload {

    public static final Type<CastUltimatePayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("voidrelic", "cast_ultimate"));

    /**
     * The unit codec writes no bytes and always decodes to this one shared instance, so the
     * payload can never carry data.
     */
    public static final StreamCodec<ByteBuf, CastUltimatePayload> STREAM_CODEC =
            StreamCodec.unit(new CastUltimatePayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
