/*
 * Defines a network payload that carries the relic's tier, target, essence, attuned identifiers,
 * conversion flag and markup as one record. A composite stream codec writes and reads those fields
 * in order.
 */
package com.zenrarix.voidrelic.network;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Opens the relic screen, carrying a snapshot of the relic's state so the
 * screen can be drawn from the payload alone.
 */
public record OpenRelicScreenPayload(
        int tier,
        Identifier target,
        long essence,
        List<Identifier> attuned,
        boolean converting,
        double markup) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<OpenRelicScreenPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("voidrelic", "open_relic_screen"));

    /**
     * Fields are written and read in exactly this order. Tier is a varint, essence a varlong,
     * attuned a length-prefixed list of identifiers, and markup a full eight-byte double.
     * Reordering these entries changes the wire layout, so both sides must agree.
     */
    public static final StreamCodec<ByteBuf, OpenRelicScreenPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, OpenRelicScreenPayload::tier,
                    Identifier.STREAM_CODEC, OpenRelicScreenPayload::target,
                    ByteBufCodecs.VAR_LONG, OpenRelicScreenPayload::essence,
                    Identifier.STREAM_CODEC.apply(ByteBufCodecs.list()), OpenRelicScreenPayload::attuned,
                    ByteBufCodecs.BOOL, OpenRelicScreenPayload::converting,
                    ByteBufCodecs.DOUBLE, OpenRelicScreenPayload::markup,
                    OpenRelicScreenPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
