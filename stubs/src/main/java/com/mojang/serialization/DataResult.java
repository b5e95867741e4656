// Stand-in for DFU's DataResult.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    public record Error<R>(Supplier<String> messageSupplier) {
        public String message() { return messageSupplier.get(); }
    }

    private final R value;
    private final Error<R> error;

    private DataResult(R value, Error<R> error) { this.value = value; this.error = error; }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }
    /**
     * Errors here hold only a message; DFU's errors can also carry a partial result and a
     * lifecycle.
     */
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, new Error<>(message)); }

    public boolean isSuccess() { return error == null; }
    public boolean isError() { return error != null; }
    public Optional<R> result() { return isSuccess() ? Optional.ofNullable(value) : Optional.empty(); }
    public Optional<Error<R>> error() { return Optional.ofNullable(error); }

    public R getOrThrow() { return getOrThrow(IllegalStateException::new); }
    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (error != null) throw exception.apply(error.message());
        return value;
    }
    public R orElse(R other) { return isSuccess() ? value : other; }
    /**
     * An error here never carries a partial value, so this returns empty on any error, while DFU
     * returns the partial result an error holds.
     */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error != null) onError.accept(error.message());
        return result();
    }
    public Optional<R> resultOrPartial() { return result(); }

    @SuppressWarnings("unchecked")
    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        return error != null ? (DataResult<T>) this : success(f.apply(value));
    }
    @SuppressWarnings("unchecked")
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
        return error != null ? (DataResult<T>) this : f.apply(value);
    }
    public DataResult<R> mapError(Function<String, String> f) {
        return error == null ? this : error(() -> f.apply(error.message()));
    }
    public DataResult<R> ifSuccess(Consumer<? super R> action) { if (error == null) action.accept(value); return this; }
    public DataResult<R> ifError(Consumer<? super Error<R>> action) { if (error != null) action.accept(error); return this; }

    @Override
    public String toString() { return error == null ? "DataResult.Success[" + value + "]" : "DataResult.Error[" + error.message() + "]"; }
}
