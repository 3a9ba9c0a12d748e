// Stand-in: a number or long array tag.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class PrimitiveTag implements Tag {
    private final byte id;
    private final Object value;

    private PrimitiveTag(byte id, Object value) {
        this.id = id;
        this.value = value;
    }

    static PrimitiveTag of(Object value) {
        byte id = value instanceof Byte ? 1 : value instanceof Short ? 2 : value instanceof Integer ? 3
                : value instanceof Long ? 4 : value instanceof Float ? 5 : value instanceof Double ? 6 : (byte) 12;
        return new PrimitiveTag(id, value instanceof long[] a ? a.clone() : value);
    }

    public Object value() {
        // Long arrays are copied when stored and on every read, so a caller's array and the tag
        // never share changes, whereas the game's long array tag returns its own array.
        return value instanceof long[] a ? a.clone() : value;
    }

    Number number() {
        return value instanceof Number n ? n : null;
    }

    @Override
    public byte getId() { return id; }

    @Override
    public Tag copy() { return of(value); }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (id) {
            case 1 -> out.writeByte((Byte) value);
            case 2 -> out.writeShort((Short) value);
            case 3 -> out.writeInt((Integer) value);
            case 4 -> out.writeLong((Long) value);
            case 5 -> out.writeFloat((Float) value);
            case 6 -> out.writeDouble((Double) value);
            default -> {
                long[] a = (long[]) value;
                out.writeInt(a.length);
                for (long l : a) out.writeLong(l);
            }
        }
    }

    static PrimitiveTag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case 1 -> of(in.readByte());
            case 2 -> of(in.readShort());
            case 3 -> of(in.readInt());
            case 4 -> of(in.readLong());
            case 5 -> of(in.readFloat());
            case 6 -> of(in.readDouble());
            case 12 -> {
                long[] a = new long[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                yield of(a);
            }
            default -> throw new IOException("Unknown tag type " + id);
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PrimitiveTag t && t.id == id && (value instanceof long[] a ? Arrays.equals(a, (long[]) t.value) : value.equals(t.value));
    }

    @Override
    public int hashCode() {
        return value instanceof long[] a ? Arrays.hashCode(a) : value.hashCode();
    }

    @Override
    public String toString() {
        // Prints bare values such as 3 or [1, 2], without the game's SNBT type suffixes such as
        // 3b, 3L or 1.0f or its [L;...] array form.
        return value instanceof long[] a ? Arrays.toString(a) : String.valueOf(value);
    }
}
