// Stand-in for Minecraft's CompoundTag: a map of plain Java values (numbers, strings, booleans, lists, nested tags).
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

public final class CompoundTag implements Tag {
    /**
     * Entries are boxed Java values, Lists and nested CompoundTags rather than vanilla Tag
     * objects. For example, putBoolean stores a Boolean instead of a byte tag, and getByte and
     * getBoolean convert between the two.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putInt(String key, int value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }
    public void putFloat(String key, float value) { values.put(key, value); }
    public void putDouble(String key, double value) { values.put(key, value); }
    public void putByte(String key, byte value) { values.put(key, value); }
    public void putShort(String key, short value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }

    public Tag put(String key, Tag tag) {
        Object old = values.put(key, tag);
        return old instanceof Tag t ? t : null;
    }

    /**
     * Encodes through the codec's plain-Java form and converts maps to nested tags, where vanilla
     * encodes with NbtOps.
     */
    public <T> void store(String key, Codec<T> codec, T value) { values.put(key, fromJava(codec.encodeJava(value))); }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        return values.containsKey(key) ? codec.decodeJava(toJava(values.get(key))).result() : Optional.empty();
    }

    private <T> Optional<T> get(String key, Function<Object, T> convert) {
        Object v = values.get(key);
        return v == null ? Optional.empty() : Optional.ofNullable(convert.apply(v));
    }

    public Optional<Integer> getInt(String key) { return get(key, v -> v instanceof Number n ? n.intValue() : null); }
    public Optional<Long> getLong(String key) { return get(key, v -> v instanceof Number n ? n.longValue() : null); }
    public Optional<Float> getFloat(String key) { return get(key, v -> v instanceof Number n ? n.floatValue() : null); }
    public Optional<Double> getDouble(String key) { return get(key, v -> v instanceof Number n ? n.doubleValue() : null); }
    public Optional<Byte> getByte(String key) { return get(key, v -> v instanceof Number n ? n.byteValue() : v instanceof Boolean b ? (Byte) (byte) (b ? 1 : 0) : null); }
    public Optional<Boolean> getBoolean(String key) { return get(key, v -> v instanceof Boolean b ? b : v instanceof Number n ? (Boolean) (n.intValue() != 0) : null); }
    public Optional<String> getString(String key) { return get(key, v -> v instanceof String s ? s : null); }
    public Optional<CompoundTag> getCompound(String key) { return get(key, v -> v instanceof CompoundTag t ? t : null); }

    public int getIntOr(String key, int fallback) { return getInt(key).orElse(fallback); }
    public long getLongOr(String key, long fallback) { return getLong(key).orElse(fallback); }
    public float getFloatOr(String key, float fallback) { return getFloat(key).orElse(fallback); }
    public double getDoubleOr(String key, double fallback) { return getDouble(key).orElse(fallback); }
    public byte getByteOr(String key, byte fallback) { return getByte(key).orElse(fallback); }
    public boolean getBooleanOr(String key, boolean fallback) { return getBoolean(key).orElse(fallback); }
    public String getStringOr(String key, String fallback) { return getString(key).orElse(fallback); }
    public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key).orElseGet(CompoundTag::new); }

    public boolean contains(String key) { return values.containsKey(key); }
    public void remove(String key) { values.remove(key); }
    public Set<String> keySet() { return values.keySet(); }
    public int size() { return values.size(); }
    public boolean isEmpty() { return values.isEmpty(); }

    public CompoundTag merge(CompoundTag other) {
        other.values.forEach((k, v) -> {
            if (v instanceof CompoundTag t && values.get(k) instanceof CompoundTag mine) mine.merge(t);
            else values.put(k, copyValue(v));
        });
        return this;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, copyValue(v)));
        return copy;
    }

    private static Object copyValue(Object v) {
        if (v instanceof Tag t) return t.copy();
        if (v instanceof List<?> list) return new ArrayList<>(list.stream().map(CompoundTag::copyValue).toList());
        return v;
    }

    public static Object fromJava(Object v) {
        if (v instanceof Map<?, ?> map) {
            CompoundTag tag = new CompoundTag();
            map.forEach((k, x) -> tag.values.put(String.valueOf(k), fromJava(x)));
            return tag;
        }
        if (v instanceof List<?> list) return new ArrayList<>(list.stream().map(CompoundTag::fromJava).toList());
        return v;
    }

    public static Object toJava(Object v) {
        if (v instanceof CompoundTag tag) {
            Map<String, Object> map = new LinkedHashMap<>();
            tag.values.forEach((k, x) -> map.put(k, toJava(x)));
            return map;
        }
        if (v instanceof List<?> list) return new ArrayList<>(list.stream().map(CompoundTag::toJava).toList());
        return v;
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag t && values.equals(t.values); }

    @Override
    public int hashCode() { return values.hashCode(); }

    /**
     * Prints a Java map such as {a=1}, unlike vanilla, which prints SNBT.
     */
    @Override
    public String toString() { return values.toString(); }
}
