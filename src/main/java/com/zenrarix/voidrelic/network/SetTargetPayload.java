/*
 * Defines a payload holding a single identifier, the target to set on the relic.
 */
package com.zenrarix.voidrelic.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Sets the relic's target. */
public record SetTargetPayload(Identifier target) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SetTargetPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("voidrelic", "set_target"));

    /**
     * The identifier codec is wrapped with map, so the wire form is just the identifier. No extra
     * header or length field is added beyond what that codec itself writes.
     */
    public static final StreamCodec<ByteBuf, SetTargetPayload> STREAM_CODEC =
            Identifier.STREAM_CODEC.map(SetTargetPayload::new, SetTargetPayload::target);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
