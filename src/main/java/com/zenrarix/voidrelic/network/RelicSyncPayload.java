/*
 * Defines the payload carrying the equipped relic's tier, energy, capacity, essence, target and
 * aura flag. A composite codec encodes them in field order, and a shared NONE instance stands for
 * the case where nothing is equipped.
 */
package com.zenrarix.voidrelic.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** The state of the player's equipped relic. */
public record RelicSyncPayload(
        boolean equipped,
        int tier,
        int energy,
        int capacity,
        long essence,
        Identifier target,
        boolean auraActive) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<RelicSyncPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("voidrelic", "relic_sync"));

    /**
     * Reading follows this same sequence, so the order here is the wire format.
     */
    public static final StreamCodec<ByteBuf, RelicSyncPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, RelicSyncPayload::equipped,
                    ByteBufCodecs.VAR_INT, RelicSyncPayload::tier,
                    ByteBufCodecs.VAR_INT, RelicSyncPayload::energy,
                    ByteBufCodecs.VAR_INT, RelicSyncPayload::capacity,
                    ByteBufCodecs.VAR_LONG, RelicSyncPayload::essence,
                    Identifier.STREAM_CODEC, RelicSyncPayload::target,
                    ByteBufCodecs.BOOL, RelicSyncPayload::auraActive,
                    RelicSyncPayload::new);

    /**
     * Equipped is false and every number is zero. The target is the default-namespace air
     * identifier, so the identifier codec still has a non-null value to write.
     */
    public static final RelicSyncPayload NONE = new RelicSyncPayload(
            false, 0, 0, 0, 0L, Identifier.withDefaultNamespace("air"), false);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
