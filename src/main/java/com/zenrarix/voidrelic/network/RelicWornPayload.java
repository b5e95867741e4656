package com.zenrarix.voidrelic.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Whether the entity with the given id wears a relic, and of which tier.
 *
 * {@code tier} carries no meaning when {@code worn} is false.
 */
public record RelicWornPayload(int entityId, boolean worn, int tier) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<RelicWornPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("voidrelic", "relic_worn"));

    /**
     * entityId is the per-session entity id from getId(), not the UUID. The tier field is always
     * present, so it is 0 when not worn.
     */
    public static final StreamCodec<ByteBuf, RelicWornPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, RelicWornPayload::entityId,
                    ByteBufCodecs.BOOL, RelicWornPayload::worn,
                    ByteBufCodecs.VAR_INT, RelicWornPayload::tier,
                    RelicWornPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        // Returns the shared TYPE.
        return TYPE;
    }
}
