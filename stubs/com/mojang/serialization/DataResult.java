// Stand-in: the outcome of encoding or decoding, either a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final Supplier<String> message;

    private DataResult(R value, Supplier<String> message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message);
    }

    public boolean isSuccess() {
        return message == null;
    }

    public boolean isError() {
        return message != null;
    }

    public Optional<R> result() {
        return isSuccess() ? Optional.ofNullable(value) : Optional.empty();
    }

    /**
     * Unlike DataFixerUpper, where error() gives an Optional of a DataResult.Error object, this
     * stub gives only the message string.
     */
    public Optional<String> error() {
        return isError() ? Optional.of(message.get()) : Optional.empty();
    }

    public <U> DataResult<U> map(Function<? super R, ? extends U> f) {
        return isSuccess() ? success(f.apply(value)) : error(message);
    }

    public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> f) {
        return isSuccess() ? f.apply(value) : error(message);
    }

    public R getOrThrow() {
        if (isError()) throw new IllegalStateException(message.get());
        return value;
    }

    @Override
    public String toString() {
        return isSuccess() ? "DataResult.success[" + value + "]" : "DataResult.error[" + message.get() + "]";
    }
}
