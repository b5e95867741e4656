// Stand-in for Minecraft's mutable id-mapped registry (optionally with a default entry).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import org.jspecify.annotations.Nullable;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final @Nullable Identifier defaultKey;
    private final Map<Identifier, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<T, Integer> toId = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this(key, null); }

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, @Nullable Identifier defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    public @Nullable Identifier getDefaultKey() { return defaultKey; }

    /**
     * Registration never closes in this stub: Minecraft's registry throws once it has been frozen,
     * while here entries are accepted at any time and only a repeated key or value is rejected.
     */
    @Override
    public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        Identifier id = entryKey.identifier();
        if (byLocation.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry");
        if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key);
        Holder.Reference<T> ref = new Holder.Reference<>(entryKey, value);
        byLocation.put(id, ref);
        byValue.put(value, ref);
        toId.put(value, byId.size());
        byId.add(ref);
        return ref;
    }

    private @Nullable T defaultValue() {
        Holder.Reference<T> ref = defaultKey == null ? null : byLocation.get(defaultKey);
        return ref == null ? null : ref.value();
    }

    @Override public @Nullable T getValue(@Nullable Identifier id) {
        Holder.Reference<T> ref = id == null ? null : byLocation.get(id);
        return ref != null ? ref.value() : defaultValue();
    }

    @Override public @Nullable T getValue(@Nullable ResourceKey<T> entryKey) { return entryKey == null ? defaultValue() : getValue(entryKey.identifier()); }

    @Override public @Nullable Identifier getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref.key().identifier() : defaultKey;
    }

    @Override public Optional<ResourceKey<T>> getResourceKey(T value) { return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key); }

    /**
     * An unknown value gives -1 even when a default key is set, whereas Minecraft's defaulted
     * registry returns the id of its default entry instead.
     */
    @Override public int getId(@Nullable T value) {
        Integer id = value == null ? null : toId.get(value);
        return id != null ? id : -1;
    }

    @Override public @Nullable T byId(int id) { return id >= 0 && id < byId.size() ? byId.get(id).value() : defaultValue(); }

    @Override public boolean containsKey(Identifier id) { return byLocation.containsKey(id); }

    @Override public boolean containsKey(ResourceKey<T> entryKey) { return byLocation.containsKey(entryKey.identifier()); }

    @Override public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byLocation.get(id)); }

    @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) { return get(entryKey.identifier()); }

    @Override public Stream<Holder.Reference<T>> listElements() { return new ArrayList<>(byId).stream(); }

    @Override public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    @Override public Set<Identifier> keySet() { return Collections.unmodifiableSet(byLocation.keySet()); }

    @Override public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Map<ResourceKey<T>, T> out = new LinkedHashMap<>();
        for (Holder.Reference<T> ref : byId) out.put(ref.key(), ref.value());
        return out.entrySet();
    }

    @Override public Stream<T> stream() { return listElements().map(Holder.Reference::value); }

    @Override public int size() { return byId.size(); }

    @Override public Iterator<T> iterator() { return stream().iterator(); }

    @Override public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        return TagLoader.resolve(tag).stream().map(byLocation::get).filter(r -> r != null).collect(Collectors.<Holder<T>>toList());
    }

    @Override public Codec<T> byNameCodec() { return holderByNameCodec().xmap(Holder::value, this::wrapAsHolder); }

    /**
     * Encoding a holder that has no key throws IllegalStateException here, where Minecraft's codec
     * reports an error result instead.
     */
    @Override public Codec<Holder<T>> holderByNameCodec() {
        return Identifier.CODEC.comapFlatMap(id -> get(id).<DataResult<Holder<T>>>map(DataResult::success)
                .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key.identifier() + ": " + id)),
                h -> h.unwrapKey().orElseThrow(() -> new IllegalStateException("Unregistered value " + h.value())).identifier());
    }

    @Override public String toString() { return "Registry[" + key.identifier() + "]"; }
}
