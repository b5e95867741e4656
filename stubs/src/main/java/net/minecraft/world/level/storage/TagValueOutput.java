// Stand-in for Minecraft's save-data writer backed by a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class TagValueOutput implements ValueOutput {
    private final CompoundTag tag;

    private TagValueOutput(CompoundTag tag) {
        this.tag = tag;
    }

    /**
     * The lookup is ignored, so codecs encode without the registry context the game supplies.
     */
    public static TagValueOutput createWithContext(HolderLookup.Provider lookup) {
        return new TagValueOutput(new CompoundTag());
    }

    public static TagValueOutput createWithoutContext() {
        return new TagValueOutput(new CompoundTag());
    }

    public CompoundTag buildResult() {
        return tag;
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        tag.store(key, codec, value);
    }

    @Override
    public <T> void store(MapCodec<T> codec, T value) {
        Map<String, Object> fields = new LinkedHashMap<>();
        codec.encodeInto(value, fields);
        tag.merge((CompoundTag) CompoundTag.fromJava(fields));
    }

    @Override public void putBoolean(String key, boolean value) { tag.putBoolean(key, value); }
    @Override public void putInt(String key, int value) { tag.putInt(key, value); }
    @Override public void putLong(String key, long value) { tag.putLong(key, value); }
    @Override public void putFloat(String key, float value) { tag.putFloat(key, value); }
    @Override public void putDouble(String key, double value) { tag.putDouble(key, value); }
    @Override public void putString(String key, String value) { tag.putString(key, value); }

    @Override
    public void putIntArray(String key, int[] value) {
        // Stores a list of ints rather than the int array tag the game writes.
        tag.store(key, Codec.INT.listOf(), Arrays.stream(value).boxed().toList());
    }

    @Override
    public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        tag.put(key, child);
        return new TagValueOutput(child);
    }
}
