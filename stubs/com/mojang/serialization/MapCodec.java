// Stand-in: reads and writes a value as named fields of a string-keyed map.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public abstract class MapCodec<A> {
    /**
     * Fields go into a plain string-keyed map here; in DataFixerUpper encode fills a RecordBuilder
     * and decode reads a MapLike.
     */
    public abstract <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> out);

    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> in);

    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            public <T> DataResult<Map<String, T>> encode(A v, DynamicOps<T> ops, Map<String, T> out) {
                return DataResult.success(out);
            }

            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> in) {
                return DataResult.success(value);
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(getter, this);
    }

    public <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<Map<String, T>> encode(B value, DynamicOps<T> ops, Map<String, T> out) {
                return self.encode(from.apply(value), ops, out);
            }

            public <T> DataResult<B> decode(DynamicOps<T> ops, Map<String, T> in) {
                return self.decode(ops, in).map(to);
            }
        };
    }

    /** The same fields as a codec for a whole map. */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                return self.encode(value, ops, new LinkedHashMap<>()).map(ops::createMap);
            }

            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(m -> self.decode(ops, m));
            }
        };
    }
}
