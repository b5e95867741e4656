// Stand-in for DFU's Codec: encodes to and decodes from plain Java objects (Map/List/String/Number/Boolean).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {
    Object encodeJava(A value);

    DataResult<A> decodeJava(Object value);

    /**
     * Any number decodes through intValue() != 0, so 256 gives true here, while DFU tests
     * byteValue() != 0 and gives false.
     */
    Codec<Boolean> BOOL = simple("boolean", v -> v,
            v -> v instanceof Boolean b ? b : v instanceof Number n ? (Boolean) (n.intValue() != 0) : null);
    Codec<Byte> BYTE = simple("byte", v -> v, v -> v instanceof Number n ? n.byteValue() : null);
    Codec<Short> SHORT = simple("short", v -> v, v -> v instanceof Number n ? n.shortValue() : null);
    Codec<Integer> INT = simple("int", v -> v, v -> v instanceof Number n ? n.intValue() : null);
    Codec<Long> LONG = simple("long", v -> v, v -> v instanceof Number n ? n.longValue() : null);
    Codec<Float> FLOAT = simple("float", v -> v, v -> v instanceof Number n ? n.floatValue() : null);
    Codec<Double> DOUBLE = simple("double", v -> v, v -> v instanceof Number n ? n.doubleValue() : null);
    Codec<String> STRING = simple("string", v -> v, v -> v instanceof String s ? s : null);

    private static <A> Codec<A> simple(String what, Function<A, Object> enc, Function<Object, A> dec) {
        return of(enc, v -> {
            A a = dec.apply(v);
            return a != null ? DataResult.success(a) : DataResult.error(() -> "Not a " + what + ": " + v);
        });
    }

    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, DataResult<A>> decoder) {
        return new Codec<>() {
            public Object encodeJava(A value) {
                if (value == null) throw new IllegalStateException("Cannot encode null");
                return encoder.apply(value);
            }
            public DataResult<A> decodeJava(Object value) {
                return value == null ? DataResult.error(() -> "Missing value") : decoder.apply(value);
            }
        };
    }

    static <A> Codec<A> unit(A value) { return unit(() -> value); }

    static <A> Codec<A> unit(Supplier<A> value) { return MapCodec.unit(value).codec(); }

    static <A> Codec<List<A>> list(Codec<A> element) { return element.listOf(); }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return of(map -> {
            Map<String, Object> out = new LinkedHashMap<>();
            map.forEach((k, v) -> out.put(String.valueOf(keyCodec.encodeJava(k)), valueCodec.encodeJava(v)));
            return out;
        }, raw -> {
            if (!(raw instanceof Map<?, ?> in)) return DataResult.error(() -> "Not a map: " + raw);
            Map<K, V> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : in.entrySet()) {
                DataResult<K> k = keyCodec.decodeJava(e.getKey());
                // Decoding stops at the first bad key or value and keeps no partial map, while
                // DFU's map codec keeps the good entries as a partial result.
                if (k.isError()) return DataResult.error(k.error().get().messageSupplier());
                DataResult<V> v = valueCodec.decodeJava(e.getValue());
                if (v.isError()) return DataResult.error(v.error().get().messageSupplier());
                out.put(k.getOrThrow(), v.getOrThrow());
            }
            return DataResult.success(out);
        });
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(i -> i >= min && i <= max ? DataResult.success(i)
                : DataResult.error(() -> "Value " + i + " outside of range [" + min + ":" + max + "]"));
    }

    default Codec<List<A>> listOf() {
        return of(list -> {
            List<Object> out = new ArrayList<>();
            for (A a : list) out.add(encodeJava(a));
            return out;
        }, raw -> {
            if (!(raw instanceof List<?> in)) return DataResult.error(() -> "Not a list: " + raw);
            List<A> out = new ArrayList<>();
            for (Object o : in) {
                DataResult<A> r = decodeJava(o);
                // Decoding stops at the first bad element and keeps no partial list, while DFU's
                // list codec keeps the good elements as a partial result.
                if (r.isError()) return DataResult.error(r.error().get().messageSupplier());
                out.add(r.getOrThrow());
            }
            return DataResult.success(out);
        });
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of(b -> encodeJava(from.apply(b)), raw -> decodeJava(raw).map(to));
    }

    default <B> Codec<B> comapFlatMap(Function<? super A, ? extends DataResult<? extends B>> to, Function<? super B, ? extends A> from) {
        return of(b -> encodeJava(from.apply(b)), raw -> decodeJava(raw).flatMap(a -> to.apply(a).map(b -> (B) b)));
    }

    default <B> Codec<B> flatXmap(Function<? super A, ? extends DataResult<? extends B>> to, Function<? super B, ? extends DataResult<? extends A>> from) {
        return of(b -> encodeJava(from.apply(b).getOrThrow()), raw -> decodeJava(raw).flatMap(a -> to.apply(a).map(b -> (B) b)));
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) {
        return of(a -> encodeJava(check.apply(a).getOrThrow()), raw -> decodeJava(raw).flatMap(check));
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public void encodeInto(A value, Map<String, Object> map) { map.put(name, self.encodeJava(value)); }
            public DataResult<A> decodeFrom(Map<String, Object> map) {
                if (!map.containsKey(name)) return DataResult.error(() -> "No key " + name + " in " + map);
                return self.decodeJava(map.get(name)).mapError(e -> name + ": " + e);
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public void encodeInto(Optional<A> value, Map<String, Object> map) {
                value.ifPresent(v -> map.put(name, self.encodeJava(v)));
            }
            public DataResult<Optional<A>> decodeFrom(Map<String, Object> map) {
                Object raw = map.get(name);
                return raw == null ? DataResult.success(Optional.empty()) : self.decodeJava(raw).map(Optional::of);
            }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue),
                a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        try {
            return DataResult.success(ops.fromJava(encodeJava(value)));
        } catch (RuntimeException e) {
            return DataResult.error(() -> String.valueOf(e.getMessage()));
        }
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decodeJava(ops.toJava(input)); }

    default <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        // The second element here is always ops.empty(), while DFU's map-backed codecs, such as
        // record codecs, return the whole input there.
        return parse(ops, input).map(a -> Pair.of(a, ops.empty()));
    }
}
