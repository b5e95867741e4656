// Stand-in for Minecraft's save-data writer backed by a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class TagValueOutput implements ValueOutput {
    static final Codec<Object> RAW = Codec.of(v -> v, DataResult::success);
    private final HolderLookup.Provider lookup;
    private final CompoundTag tag;

    TagValueOutput(HolderLookup.Provider lookup, CompoundTag tag) {
        this.lookup = lookup;
        this.tag = tag;
    }

    public static TagValueOutput createWithContext(HolderLookup.Provider lookup) {
        return new TagValueOutput(lookup, new CompoundTag());
    }

    public static TagValueOutput createWithoutContext() {
        return new TagValueOutput(null, new CompoundTag());
    }

    public CompoundTag buildResult() {
        return tag;
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        tag.store(key, codec, value);
    }

    @Override
    public <T> void storeNullable(String key, Codec<T> codec, T value) {
        if (value != null) store(key, codec, value);
    }

    @Override
    public <T> void store(MapCodec<T> codec, T value) {
        Map<String, Object> fields = new LinkedHashMap<>();
        codec.encodeInto(value, fields);
        tag.merge((CompoundTag) CompoundTag.fromJava(fields));
    }

    @Override public void putBoolean(String key, boolean value) { tag.putBoolean(key, value); }
    @Override public void putByte(String key, byte value) { tag.putByte(key, value); }
    @Override public void putShort(String key, short value) { tag.putShort(key, value); }
    @Override public void putInt(String key, int value) { tag.putInt(key, value); }
    @Override public void putLong(String key, long value) { tag.putLong(key, value); }
    @Override public void putFloat(String key, float value) { tag.putFloat(key, value); }
    @Override public void putDouble(String key, double value) { tag.putDouble(key, value); }
    @Override public void putString(String key, String value) { tag.putString(key, value); }

    @Override
    public void putIntArray(String key, int[] value) {
        tag.store(key, Codec.INT.listOf(), Arrays.stream(value).boxed().toList());
    }

    @Override
    public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        tag.put(key, child);
        return new TagValueOutput(lookup, child);
    }

    @Override
    public ValueOutputList childrenList(String key) {
        List<Object> list = new ArrayList<>();
        tag.store(key, RAW, list);
        return new ValueOutputList() {
            public ValueOutput addChild() {
                CompoundTag child = new CompoundTag();
                list.add(child);
                tag.store(key, RAW, list);
                return new TagValueOutput(lookup, child);
            }

            public void discardLast() {
                list.removeLast();
                tag.store(key, RAW, list);
            }

            public boolean isEmpty() {
                return list.isEmpty();
            }
        };
    }

    @Override
    public <T> TypedOutputList<T> list(String key, Codec<T> codec) {
        List<T> list = new ArrayList<>();
        tag.store(key, codec.listOf(), list);
        return new TypedOutputList<>() {
            public void add(T value) {
                list.add(value);
                tag.store(key, codec.listOf(), list);
            }

            public boolean isEmpty() {
                return list.isEmpty();
            }
        };
    }

    @Override
    public void discard(String key) {
        tag.remove(key);
    }

    @Override
    public boolean isEmpty() {
        return tag.isEmpty();
    }
}
