/*
 * Defines a payload carrying a map from item to long value, using a hand-written codec. write
 * emits the entry count, then each item's numeric registry id and value. read rebuilds a HashMap
 * from that same sequence.
 */
package com.zenrarix.voidrelic.network;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/** The item value table. */
public record VoidValueTablePayload(Map<Item, Long> values) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<VoidValueTablePayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("voidrelic", "value_table"));

    // Items go out as (varint registry id, varlong value) pairs; unknown ids are
    // skipped on read.
    public static final StreamCodec<RegistryFriendlyByteBuf, VoidValueTablePayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> write(buf, p),
                    buf -> read(buf));

    private static void write(RegistryFriendlyByteBuf buf, VoidValueTablePayload payload) {
        // The count goes first so that read knows how many pairs to consume.
        buf.writeVarInt(payload.values().size());
        for (Map.Entry<Item, Long> e : payload.values().entrySet()) {
            buf.writeVarInt(BuiltInRegistries.ITEM.getId(e.getKey()));
            buf.writeVarLong(e.getValue());
        }
    }

    private static VoidValueTablePayload read(RegistryFriendlyByteBuf buf) {
        int size = buf.readVarInt();
        // The map is presized to the announced count, never below 16.
        Map<Item, Long> values = new HashMap<>(Math.max(16, size));
        for (int i = 0; i < size; i++) {
            int id = buf.readVarInt();
            // Both numbers are read before the lookup, so the buffer stays aligned on the next
            // pair even when this item is dropped.
            long value = buf.readVarLong();
            Item item = BuiltInRegistries.ITEM.byId(id);
            if (item != null) values.put(item, value);
        }
        return new VoidValueTablePayload(values);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
