// Stand-in for DFU's MapCodec: fields of one Java map.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public abstract class MapCodec<A> {
    public abstract void encodeInto(A value, Map<String, Object> map);

    public abstract DataResult<A> decodeFrom(Map<String, Object> map);

    public static <A> MapCodec<A> unit(A value) { return unit(() -> value); }

    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            public void encodeInto(A v, Map<String, Object> map) {}
            public DataResult<A> decodeFrom(Map<String, Object> map) { return DataResult.success(value.get()); }
        };
    }

    public Codec<A> codec() {
        return Codec.of(a -> {
            Map<String, Object> map = new LinkedHashMap<>();
            encodeInto(a, map);
            return map;
        }, raw -> {
            if (!(raw instanceof Map<?, ?> map)) return DataResult.error(() -> "Not a map: " + raw);
            @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) map;
            return decodeFrom(m);
        });
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            public void encodeInto(B value, Map<String, Object> map) { self.encodeInto(from.apply(value), map); }
            public DataResult<B> decodeFrom(Map<String, Object> map) { return self.decodeFrom(map).map(to); }
        };
    }
}
