// Stand-in: a map of named tags with typed, defaulting reads.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, CompoundTag value) {
            return DataResult.success(NbtOps.INSTANCE.convertTo(ops, value.copy()));
        }

        public <T> DataResult<CompoundTag> parse(DynamicOps<T> ops, T input) {
            return ops.convertTo(NbtOps.INSTANCE, input) instanceof CompoundTag c ? DataResult.success(c.copy())
                    : DataResult.error(() -> "Not a compound: " + input);
        }
    };
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag value) { return tags.put(key, value); }
    public void putInt(String key, int v) { tags.put(key, PrimitiveTag.of(v)); }
    public void putLong(String key, long v) { tags.put(key, PrimitiveTag.of(v)); }
    public void putShort(String key, short v) { tags.put(key, PrimitiveTag.of(v)); }
    public void putByte(String key, byte v) { tags.put(key, PrimitiveTag.of(v)); }
    public void putFloat(String key, float v) { tags.put(key, PrimitiveTag.of(v)); }
    public void putBoolean(String key, boolean v) { putByte(key, (byte) (v ? 1 : 0)); }
    public void putString(String key, String v) { tags.put(key, StringTag.valueOf(v)); }
    public void putLongArray(String key, long[] v) { tags.put(key, PrimitiveTag.of(v)); }

    public Tag get(String key) { return tags.get(key); }
    public <T> void store(String key, Codec<T> codec, T value) { tags.put(key, codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow()); }
    public <T> java.util.Optional<T> read(String key, Codec<T> codec) {
        return tags.containsKey(key) ? codec.parse(NbtOps.INSTANCE, tags.get(key)).result() : java.util.Optional.empty();
    }
    public boolean contains(String key) { return tags.containsKey(key); }
    public Set<String> keySet() { return tags.keySet(); }
    public Set<String> getAllKeys() { return tags.keySet(); }

    private Number number(String key) {
        return tags.get(key) instanceof PrimitiveTag p ? p.number() : null;
    }

    public int getIntOr(String key, int fallback) {
        Number n = number(key);
        return n != null ? n.intValue() : fallback;
    }

    public long getLongOr(String key, long fallback) {
        Number n = number(key);
        return n != null ? n.longValue() : fallback;
    }

    public short getShortOr(String key, short fallback) {
        Number n = number(key);
        return n != null ? n.shortValue() : fallback;
    }

    public float getFloatOr(String key, float fallback) {
        Number n = number(key);
        return n != null ? n.floatValue() : fallback;
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        Number n = number(key);
        return n != null ? n.byteValue() != 0 : fallback;
    }

    public String getStringOr(String key, String fallback) {
        return tags.get(key) instanceof StringTag s ? s.value() : fallback;
    }

    public ListTag getListOrEmpty(String key) {
        return tags.get(key) instanceof ListTag l ? l : new ListTag();
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public int getInt(String key) {
        return getIntOr(key, 0);
    }

    /** A long array, also read from a list of numbers (the form a long array takes through other codec formats). */
    public long[] getLongArray(String key) {
        Tag t = tags.get(key);
        if (t instanceof PrimitiveTag p && p.value() instanceof long[] a) return a;
        if (t instanceof ListTag l)
            return l.stream().mapToLong(e -> e instanceof PrimitiveTag p && p.number() != null ? p.number().longValue() : 0).toArray();
        return new long[0];
    }

    public CompoundTag getCompound(String key) {
        return getCompoundOrEmpty(key);
    }

    @Override
    public byte getId() { return 10; }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        // Writes an int entry count and then the name, type id and payload of each entry, whereas
        // the game's compound writes type id, name and payload per entry and ends with a zero end
        // tag instead of a count, so the two binary forms cannot read each other.
        out.writeInt(tags.size());
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeUTF(e.getKey());
            out.writeByte(e.getValue().getId());
            e.getValue().write(out);
        }
    }

    static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (int n = in.readInt(); n > 0; n--) {
            String key = in.readUTF();
            tag.tags.put(key, Tag.read(in.readByte(), in));
        }
        return tag;
    }

    /** The binary form of this compound. */
    public byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            write(new DataOutputStream(bytes));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    public static CompoundTag fromBytes(byte[] data) {
        try {
            return read(new DataInputStream(new ByteArrayInputStream(data)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Gives Java map text such as {count=3}, not the game's SNBT text such as {count:3}.
        return tags.toString();
    }
}
