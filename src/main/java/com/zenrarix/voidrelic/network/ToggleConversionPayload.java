/*
 * Defines a payload with no fields; its arrival alone signals that conversion on the relic should
 * be toggled.
 */
package com.zenrarix.voidrelic.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Toggles conversion on the relic. */
public record ToggleConversionPayload() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ToggleConversionPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("voidrelic", "toggle_conversion"));

    /**
     * StreamCodec.unit writes no bytes and decodes to this same prebuilt instance every time. That
     * works only because the record has no fields that could tell instances apart.
     */
    public static final StreamCodec<ByteBuf, ToggleConversionPayload> STREAM_CODEC =
            StreamCodec.unit(new ToggleConversionPayload());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
