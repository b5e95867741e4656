/*
 * Defines a payload for the active void event, sent as an enum ordinal plus a remaining count. The
 * of() method packs an event, or null, into that form, and event() unpacks it, turning any
 * out-of-range ordinal back into null.
 */
package com.zenrarix.voidrelic.network;

import com.zenrarix.voidrelic.event.VoidEventType;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * The active {@link VoidEventType}. {@code ordinal} is the enum slot, or
 * {@code -1} for none.
 */
public record VoidEventPayload(int ordinal, int remaining) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<VoidEventPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("voidrelic", "world_event"));

    public static final StreamCodec<ByteBuf, VoidEventPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, VoidEventPayload::ordinal,
                    ByteBufCodecs.VAR_INT, VoidEventPayload::remaining,
                    VoidEventPayload::new);

    public static VoidEventPayload of(@Nullable VoidEventType event, int remaining) {
        return new VoidEventPayload(event == null ? -1 : event.ordinal(), remaining);
    }

    /** {@code null} when the ordinal names no event. */
    public @Nullable VoidEventType event() {
        VoidEventType[] all = VoidEventType.values();
        // The bounds check makes -1, any other negative value and any ordinal past the current
        // enum size yield null instead of throwing. For example, ordinal 3 with three constants
        // gives null.
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
