// Stand-in for Minecraft's data component patch (added and removed components over a prototype).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import org.jspecify.annotations.Nullable;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
    public static final Codec<DataComponentPatch> CODEC = Codec.of(DataComponentPatch::encode, DataComponentPatch::decode);
    public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentPatch> STREAM_CODEC =
            StreamCodec.of(DataComponentPatch::write, DataComponentPatch::read);

    private final Map<DataComponentType<?>, Optional<?>> changes;

    public DataComponentPatch(Map<DataComponentType<?>, Optional<?>> changes) { this.changes = Collections.unmodifiableMap(new LinkedHashMap<>(changes)); }

    @SuppressWarnings("unchecked")
    public <T> @Nullable Optional<? extends T> get(DataComponentType<? extends T> type) { return (Optional<? extends T>) changes.get(type); }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() { return changes.entrySet(); }

    public boolean isEmpty() { return changes.isEmpty(); }

    public int size() { return changes.size(); }

    public static Builder builder() { return new Builder(); }

    @Override public boolean equals(Object o) { return o instanceof DataComponentPatch p && changes.equals(p.changes); }
    @Override public int hashCode() { return changes.hashCode(); }
    @Override public String toString() { return changes.toString(); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object encode(DataComponentPatch patch) {
        Map<String, Object> out = new LinkedHashMap<>();
        patch.changes.forEach((type, value) -> {
            if (type.isTransient()) return;
            Identifier id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (value.isPresent()) out.put(id.toString(), ((Codec) type.codecOrThrow()).encodeJava(value.get()));
            else out.put("!" + id, new LinkedHashMap<>());
        });
        return out;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static DataResult<DataComponentPatch> decode(Object raw) {
        if (!(raw instanceof Map<?, ?> in)) return DataResult.error(() -> "Not a component map: " + raw);
        Map<DataComponentType<?>, Optional<?>> changes = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            boolean removed = key.startsWith("!");
            Identifier id = Identifier.tryParse(removed ? key.substring(1) : key);
            DataComponentType<?> type = id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(id);
            if (type == null || type.isTransient()) return DataResult.error(() -> "Unknown or transient component " + key);
            if (removed) { changes.put(type, Optional.empty()); continue; }
            DataResult<?> value = ((Codec) type.codecOrThrow()).decodeJava(e.getValue());
            if (value.isError()) return DataResult.error(() -> key + ": " + value.error().get().message());
            changes.put(type, Optional.of(value.getOrThrow()));
        }
        return DataResult.success(new DataComponentPatch(changes));
    }

    /**
     * This stub writes one count and then, for each entry, the type id, a presence flag and the
     * value if present; Minecraft writes separate counts of added and removed components, then the
     * added types with their values, then the removed types, so the two byte layouts differ.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void write(RegistryFriendlyByteBuf buf, DataComponentPatch patch) {
        Map<DataComponentType<?>, Optional<?>> sent = new LinkedHashMap<>();
        // Types without a stream codec are dropped silently here; in Minecraft every built type
        // has one, because build falls back to the persistent codec.
        patch.changes.forEach((type, value) -> { if (type.streamCodec() != null) sent.put(type, value); });
        FriendlyByteBuf.writeVarInt(buf, sent.size());
        sent.forEach((type, value) -> {
            FriendlyByteBuf.writeVarInt(buf, BuiltInRegistries.DATA_COMPONENT_TYPE.getId(type));
            buf.writeBoolean(value.isPresent());
            value.ifPresent(v -> ((StreamCodec) type.streamCodec()).encode(buf, v));
        });
    }

    private static DataComponentPatch read(RegistryFriendlyByteBuf buf) {
        int n = FriendlyByteBuf.readVarInt(buf);
        Map<DataComponentType<?>, Optional<?>> changes = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.byId(FriendlyByteBuf.readVarInt(buf));
            changes.put(type, buf.readBoolean() ? Optional.of(type.streamCodec().decode(buf)) : Optional.empty());
        }
        return new DataComponentPatch(changes);
    }

    public static class Builder {
        private final Map<DataComponentType<?>, Optional<?>> changes = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) { changes.put(type, Optional.of(value)); return this; }
        public <T> Builder remove(DataComponentType<T> type) { changes.put(type, Optional.empty()); return this; }
        public DataComponentPatch build() { return changes.isEmpty() ? EMPTY : new DataComponentPatch(changes); }
    }
}
