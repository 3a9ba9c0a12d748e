// Stand-in: writes named values into a compound tag; coded values go through the tag format.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;

public class ValueOutput {
    private final CompoundTag tag;

    public ValueOutput(CompoundTag tag) {
        this.tag = tag;
    }

    /** The tag written into. */
    public CompoundTag tag() {
        return tag;
    }

    public void putInt(String key, int value) {
        tag.putInt(key, value);
    }

    public void putLong(String key, long value) {
        tag.putLong(key, value);
    }

    public void putShort(String key, short value) {
        tag.putShort(key, value);
    }

    public void putFloat(String key, float value) {
        tag.putFloat(key, value);
    }

    public void putBoolean(String key, boolean value) {
        tag.putBoolean(key, value);
    }

    public void putString(String key, String value) {
        tag.putString(key, value);
    }

    public <T> void store(String key, Codec<T> codec, T value) {
        tag.put(key, codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow());
    }

    public <T> void storeNullable(String key, Codec<T> codec, @Nullable T value) {
        if (value != null) store(key, codec, value);
    }

    public void discard(String key) {
        tag.remove(key);
    }

    public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        tag.put(key, child);
        return new ValueOutput(child);
    }

    public ValueOutputList childrenList(String key) {
        ListTag list = new ListTag();
        tag.put(key, list);
        return new ValueOutputList(list);
    }

    public <T> TypedOutputList<T> list(String key, Codec<T> codec) {
        ListTag list = new ListTag();
        tag.put(key, list);
        return new TypedOutputList<>(list, codec);
    }

    public static class ValueOutputList {
        private final ListTag list;

        ValueOutputList(ListTag list) {
            this.list = list;
        }

        public ValueOutput addChild() {
            CompoundTag child = new CompoundTag();
            list.add(child);
            return new ValueOutput(child);
        }

        public boolean isEmpty() {
            return list.isEmpty();
        }
    }

    public static class TypedOutputList<T> {
        private final ListTag list;
        private final Codec<T> codec;

        TypedOutputList(ListTag list, Codec<T> codec) {
            this.list = list;
            this.codec = codec;
        }

        public void add(T value) {
            list.add(codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow());
        }

        public boolean isEmpty() {
            return list.isEmpty();
        }
    }
}
