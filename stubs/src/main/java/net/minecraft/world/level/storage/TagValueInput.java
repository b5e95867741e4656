// Stand-in for Minecraft's save-data reader backed by a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class TagValueInput implements ValueInput {
    private final HolderLookup.Provider lookup;
    private final CompoundTag tag;

    TagValueInput(HolderLookup.Provider lookup, CompoundTag tag) {
        this.lookup = lookup;
        this.tag = tag;
    }

    public static ValueInput create(HolderLookup.Provider lookup, CompoundTag tag) {
        return new TagValueInput(lookup, tag);
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        return tag.read(key, codec);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> Optional<T> read(MapCodec<T> codec) {
        return codec.decodeFrom((Map<String, Object>) CompoundTag.toJava(tag)).result();
    }

    @Override
    public Optional<ValueInput> child(String key) {
        return tag.getCompound(key).map(c -> new TagValueInput(lookup, c));
    }

    @Override
    public ValueInput childOrEmpty(String key) {
        return child(key).orElseGet(() -> new TagValueInput(lookup, new CompoundTag()));
    }

    @Override
    public Optional<ValueInputList> childrenList(String key) {
        return tag.read(key, TagValueOutput.RAW).filter(List.class::isInstance).map(raw -> {
            List<ValueInput> children = new ArrayList<>();
            for (Object o : (List<?>) raw) {
                if (CompoundTag.fromJava(o) instanceof CompoundTag c) children.add(new TagValueInput(lookup, c));
            }
            return new ValueInputList() {
                public Iterator<ValueInput> iterator() { return children.iterator(); }
                public boolean isEmpty() { return children.isEmpty(); }
            };
        });
    }

    @Override
    public ValueInputList childrenListOrEmpty(String key) {
        return childrenList(key).orElseGet(() -> new ValueInputList() {
            public Iterator<ValueInput> iterator() { return List.<ValueInput>of().iterator(); }
            public boolean isEmpty() { return true; }
        });
    }

    @Override
    public <T> Optional<TypedInputList<T>> list(String key, Codec<T> codec) {
        return tag.read(key, codec.listOf()).map(TagValueInput::typed);
    }

    @Override
    public <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec) {
        return list(key, codec).orElseGet(() -> typed(List.of()));
    }

    private static <T> TypedInputList<T> typed(List<T> values) {
        return new TypedInputList<>() {
            public Iterator<T> iterator() { return values.iterator(); }
            public boolean isEmpty() { return values.isEmpty(); }
        };
    }

    @Override public boolean getBooleanOr(String key, boolean fallback) { return tag.getBooleanOr(key, fallback); }
    @Override public byte getByteOr(String key, byte fallback) { return tag.getByteOr(key, fallback); }
    @Override public int getShortOr(String key, short fallback) { return tag.getIntOr(key, fallback); }
    @Override public Optional<Integer> getInt(String key) { return tag.getInt(key); }
    @Override public int getIntOr(String key, int fallback) { return tag.getIntOr(key, fallback); }
    @Override public long getLongOr(String key, long fallback) { return tag.getLongOr(key, fallback); }
    @Override public Optional<Long> getLong(String key) { return tag.getLong(key); }
    @Override public float getFloatOr(String key, float fallback) { return tag.getFloatOr(key, fallback); }
    @Override public double getDoubleOr(String key, double fallback) { return tag.getDoubleOr(key, fallback); }
    @Override public Optional<String> getString(String key) { return tag.getString(key); }
    @Override public String getStringOr(String key, String fallback) { return tag.getStringOr(key, fallback); }

    @Override
    public Optional<int[]> getIntArray(String key) {
        return tag.read(key, Codec.INT.listOf()).map(l -> l.stream().mapToInt(Integer::intValue).toArray());
    }

    @Override
    public HolderLookup.Provider lookup() {
        return lookup;
    }
}
