// Stand-in: stream codecs for plain values, strings, tags and codec-described values.
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<FriendlyByteBuf, Boolean> BOOL = of(FriendlyByteBuf::readBoolean, FriendlyByteBuf::writeBoolean);
    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT = of(FriendlyByteBuf::readVarInt, FriendlyByteBuf::writeVarInt);
    public static final StreamCodec<FriendlyByteBuf, Long> VAR_LONG = of(FriendlyByteBuf::readVarLong, FriendlyByteBuf::writeVarLong);
    public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = stringUtf8(Short.MAX_VALUE);
    public static final StreamCodec<FriendlyByteBuf, CompoundTag> COMPOUND_TAG = of(FriendlyByteBuf::readNbt, FriendlyByteBuf::writeNbt);

    private interface Writer<V> {
        void write(FriendlyByteBuf buf, V value);
    }

    private static <V> StreamCodec<FriendlyByteBuf, V> of(java.util.function.Function<FriendlyByteBuf, V> read, Writer<V> write) {
        return new StreamCodec<>() {
            public V decode(FriendlyByteBuf buf) { return read.apply(buf); }
            public void encode(FriendlyByteBuf buf, V value) { write.write(buf, value); }
        };
    }

    public static StreamCodec<FriendlyByteBuf, String> stringUtf8(int maxLength) {
        return of(buf -> buf.readUtf(maxLength), (buf, s) -> {
            if (s.length() > maxLength)
                throw new IllegalStateException("String of " + s.length() + " characters is longer than " + maxLength);
            buf.writeUtf(s);
        });
    }

    /** Encodes the value with its codec into a tag and sends the tag. */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        // Wraps the value under key v in a compound and encodes with plain tag ops, ignoring
        // registries, whereas the game writes the encoded tag directly using registry-aware ops.
        return new StreamCodec<>() {
            public T decode(RegistryFriendlyByteBuf buf) {
                CompoundTag wrapper = buf.readNbt();
                return codec.parse(NbtOps.INSTANCE, wrapper.get("v")).getOrThrow();
            }

            public void encode(RegistryFriendlyByteBuf buf, T value) {
                CompoundTag wrapper = new CompoundTag();
                wrapper.put("v", codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow());
                buf.writeNbt(wrapper);
            }
        };
    }
}
