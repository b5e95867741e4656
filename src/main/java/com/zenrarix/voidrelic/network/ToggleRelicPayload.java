/*
 * Defines a payload with no fields that signals a toggle of the relic, with nothing to encode.
 */
package com.zenrarix.voidrelic.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Toggles the relic. */
public record ToggleRelicPayload() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ToggleRelicPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("voidrelic", "toggle_relic"));

    /**
     * A unit codec sends no body bytes and returns this one instance on decode. Adding a field to
     * the record would need a different codec.
     */
    public static final StreamCodec<ByteBuf, ToggleRelicPayload> STREAM_CODEC =
            StreamCodec.unit(new ToggleRelicPayload());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
