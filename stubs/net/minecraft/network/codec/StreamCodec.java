// Stand-in: writes a value to a buffer and reads it back.
package net.minecraft.network.codec;

import java.util.function.BiFunction;
import java.util.function.Function;

public interface StreamCodec<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        StreamCodec<B, V> self = this;
        return new StreamCodec<>() {
            public O decode(B buf) { return to.apply(self.decode(buf)); }
            public void encode(B buf, O value) { self.encode(buf, from.apply(value)); }
        };
    }

    static <B, V> StreamCodec<B, V> unit(V value) {
        return new StreamCodec<>() {
            public V decode(B buf) { return value; }
            public void encode(B buf, V v) {
                if (!value.equals(v)) throw new IllegalStateException("Can't encode " + v + ", expected " + value);
            }
        };
    }

    /**
     * Only two- and three-part composites are here, while Minecraft's StreamCodec offers
     * composites for many more parts.
     */
    static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2, BiFunction<T1, T2, C> make) {
        return new StreamCodec<>() {
            public C decode(B buf) {
                T1 a = c1.decode(buf);
                return make.apply(a, c2.decode(buf));
            }

            public void encode(B buf, C value) {
                c1.encode(buf, g1.apply(value));
                c2.encode(buf, g2.apply(value));
            }
        };
    }

    static <B, C, T1, T2, T3> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2, StreamCodec<? super B, T3> c3, Function<C, T3> g3,
            Function3<T1, T2, T3, C> make) {
        return new StreamCodec<>() {
            public C decode(B buf) {
                T1 a = c1.decode(buf);
                T2 b = c2.decode(buf);
                return make.apply(a, b, c3.decode(buf));
            }

            public void encode(B buf, C value) {
                c1.encode(buf, g1.apply(value));
                c2.encode(buf, g2.apply(value));
                c3.encode(buf, g3.apply(value));
            }
        };
    }

    /**
     * Minecraft's three-part composite takes DataFixerUpper's Function3, not a nested interface
     * like this one.
     */
    interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }
}
