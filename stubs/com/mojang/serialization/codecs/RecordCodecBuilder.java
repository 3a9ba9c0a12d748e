// Stand-in: builds a map codec for a record-like type from fields with getters and a constructor.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

@SuppressWarnings("unchecked")
public final class RecordCodecBuilder<O, F> {
    final Function<O, F> getter;
    final MapCodec<F> codec;

    public RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return builder.apply(new Instance<>()).codec;
    }

    public static final class Instance<O> {
        /**
         * Only groups of 1, 2, 3, 4, 6, 7 and 14 fields exist here; DataFixerUpper's
         * Instance.group takes from one up to sixteen fields.
         */
        public <T1> P1<O, T1> group(RecordCodecBuilder<O, T1> t1) { return new P1<>(List.of(t1)); }
        public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) { return new P2<>(List.of(t1, t2)); }
        public <T1, T2, T3> P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3) { return new P3<>(List.of(t1, t2, t3)); }
        public <T1, T2, T3, T4> P4<O, T1, T2, T3, T4> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4) { return new P4<>(List.of(t1, t2, t3, t4)); }
        public <T1, T2, T3, T4, T5, T6> P6<O, T1, T2, T3, T4, T5, T6> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6) { return new P6<>(List.of(t1, t2, t3, t4, t5, t6)); }
        public <T1, T2, T3, T4, T5, T6, T7> P7<O, T1, T2, T3, T4, T5, T6, T7> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7) { return new P7<>(List.of(t1, t2, t3, t4, t5, t6, t7)); }
        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14> P14<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11, RecordCodecBuilder<O, T12> t12, RecordCodecBuilder<O, T13> t13, RecordCodecBuilder<O, T14> t14) { return new P14<>(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14)); }
    }

    /** The fields gathered so far; apply turns them into a codec that calls the constructor. */
    public static class Product<O> {
        final List<RecordCodecBuilder<O, ?>> fields;

        Product(List<RecordCodecBuilder<O, ?>> fields) {
            this.fields = fields;
        }

        List<RecordCodecBuilder<O, ?>> with(RecordCodecBuilder<O, ?> field) {
            List<RecordCodecBuilder<O, ?>> all = new ArrayList<>(fields);
            all.add(field);
            return all;
        }

        <R> RecordCodecBuilder<O, R> build(Function<Object[], R> ctor) {
            return new RecordCodecBuilder<>(o -> (R) o, new MapCodec<R>() {
                public <T> DataResult<Map<String, T>> encode(R value, DynamicOps<T> ops, Map<String, T> out) {
                    for (RecordCodecBuilder<O, ?> f : fields) {
                        DataResult<Map<String, T>> r = encodeField(f, (O) value, ops, out);
                        // Encoding stops at the first field that fails, and the fields already
                        // written stay in out.
                        if (r.isError()) return r;
                    }
                    return DataResult.success(out);
                }

                public <T> DataResult<R> decode(DynamicOps<T> ops, Map<String, T> in) {
                    Object[] args = new Object[fields.size()];
                    for (int i = 0; i < args.length; i++) {
                        DataResult<?> r = fields.get(i).codec.decode(ops, in);
                        // Decoding stops at the first failing field and keeps only its message,
                        // whereas DataFixerUpper tries every field and joins the messages of all
                        // that fail.
                        if (r.isError()) return DataResult.error(() -> r.error().get());
                        args[i] = r.getOrThrow();
                    }
                    return DataResult.success(ctor.apply(args));
                }
            });
        }

        private static <O, X, T> DataResult<Map<String, T>> encodeField(RecordCodecBuilder<O, X> f, O value, DynamicOps<T> ops, Map<String, T> out) {
            return f.codec.encode(f.getter.apply(value), ops, out);
        }
    }

    public static final class P1<O, T1> extends Product<O> {
        P1(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }
        public <T2> P2<O, T1, T2> and(RecordCodecBuilder<O, T2> t) { return new P2<>(with(t)); }
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> i, F1<T1, R> f) { return build(a -> f.apply((T1) a[0])); }
    }

    public static final class P2<O, T1, T2> extends Product<O> {
        P2(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }
        public <T3> P3<O, T1, T2, T3> and(RecordCodecBuilder<O, T3> t) { return new P3<>(with(t)); }
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> i, F2<T1, T2, R> f) { return build(a -> f.apply((T1) a[0], (T2) a[1])); }
    }

    public static final class P3<O, T1, T2, T3> extends Product<O> {
        P3(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }
        public <T4> P4<O, T1, T2, T3, T4> and(RecordCodecBuilder<O, T4> t) { return new P4<>(with(t)); }
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> i, F3<T1, T2, T3, R> f) { return build(a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2])); }
    }

    public static final class P4<O, T1, T2, T3, T4> extends Product<O> {
        P4(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }
        /**
         * Unlike DataFixerUpper's four-field product, this one has no and method, so a group of
         * four cannot take more fields.
         */
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> i, F4<T1, T2, T3, T4, R> f) { return build(a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3])); }
    }

    public static final class P6<O, T1, T2, T3, T4, T5, T6> extends Product<O> {
        P6(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> i, F6<T1, T2, T3, T4, T5, T6, R> f) { return build(a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5])); }
    }

    public static final class P7<O, T1, T2, T3, T4, T5, T6, T7> extends Product<O> {
        P7(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> i, F7<T1, T2, T3, T4, T5, T6, T7, R> f) { return build(a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6])); }
    }

    public static final class P14<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14> extends Product<O> {
        P14(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> i, F14<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, R> f) { return build(a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8], (T10) a[9], (T11) a[10], (T12) a[11], (T13) a[12], (T14) a[13])); }
    }

    public interface F1<T1, R> { R apply(T1 t1); }
    public interface F2<T1, T2, R> { R apply(T1 t1, T2 t2); }
    public interface F3<T1, T2, T3, R> { R apply(T1 t1, T2 t2, T3 t3); }
    public interface F4<T1, T2, T3, T4, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4); }
    public interface F6<T1, T2, T3, T4, T5, T6, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6); }
    public interface F7<T1, T2, T3, T4, T5, T6, T7, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7); }
    public interface F14<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9, T10 t10, T11 t11, T12 t12, T13 t13, T14 t14); }
}
