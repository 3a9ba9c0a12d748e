// Stand-in: a growable byte buffer with the typed reads and writes the mod uses.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public FriendlyByteBuf writeByte(int b) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writerIndex++] = (byte) b;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("Read past the end of the buffer");
        return data[readerIndex++];
    }

    public FriendlyByteBuf writeBytes(byte[] bytes) {
        for (byte b : bytes) writeByte(b);
        return this;
    }

    public byte[] readBytes(int n) {
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) out[i] = readByte();
        return out;
    }

    public FriendlyByteBuf writeBoolean(boolean b) {
        return writeByte(b ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf writeVarLong(long v) {
        while ((v & ~0x7FL) != 0) {
            writeByte((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        return writeByte((int) v);
    }

    public long readVarLong() {
        long v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) throw new IllegalStateException("VarLong too big");
            byte b = readByte();
            v |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    public FriendlyByteBuf writeVarInt(int v) {
        return writeVarLong(v & 0xFFFFFFFFL);
    }

    public int readVarInt() {
        // Accepts up to ten bytes and keeps the low 32 bits, whereas the game rejects a VarInt
        // longer than five bytes.
        return (int) readVarLong();
    }

    /**
     * Has no length check, whereas the game's writeUtf refuses strings over 32767 characters.
     */
    public FriendlyByteBuf writeUtf(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        return writeBytes(bytes);
    }

    public String readUtf(int maxLength) {
        int n = readVarInt();
        if (n < 0 || n > maxLength * 3) throw new IllegalStateException("String of " + n + " bytes is too long");
        String s = new String(readBytes(n), StandardCharsets.UTF_8);
        if (s.length() > maxLength)
            throw new IllegalStateException("String of " + s.length() + " characters is longer than " + maxLength);
        return s;
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        // Sends three VarInts, whereas the game packs the position into one long.
        writeVarInt(pos.getX());
        writeVarInt(pos.getY());
        return writeVarInt(pos.getZ());
    }

    public BlockPos readBlockPos() {
        return new BlockPos(readVarInt(), readVarInt(), readVarInt());
    }

    public FriendlyByteBuf writeEnum(Enum<?> value) {
        return writeVarInt(value.ordinal());
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        return type.getEnumConstants()[readVarInt()];
    }

    public FriendlyByteBuf writeNbt(CompoundTag tag) {
        // Prefixes the tag with its byte length in this stub's own binary form, whereas the game
        // writes a network NBT tag with no length prefix.
        byte[] bytes = tag.toBytes();
        writeVarInt(bytes.length);
        return writeBytes(bytes);
    }

    public CompoundTag readNbt() {
        return CompoundTag.fromBytes(readBytes(readVarInt()));
    }
}
