/*
 * Defines a payload that names an item by identifier, together with a flag for taking a whole
 * stack.
 */
package com.zenrarix.voidrelic.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Requests taking the given item, optionally as a whole stack. */
public record TakeItemPayload(Identifier target, boolean wholeStack) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<TakeItemPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("voidrelic", "take_item"));

    /**
     * This codec is typed to RegistryFriendlyByteBuf, unlike the plain ByteBuf codecs of the other
     * payloads here. Neither field needs registry access, though: the identifier is written first,
     * then the boolean.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TakeItemPayload> STREAM_CODEC =
            StreamCodec.composite(
                    Identifier.STREAM_CODEC, TakeItemPayload::target,
                    ByteBufCodecs.BOOL, TakeItemPayload::wholeStack,
                    TakeItemPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
