// Stand-in: reads named values from a compound tag, with fallbacks for missing ones.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

public class ValueInput {
    private final CompoundTag tag;

    public ValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    public int getIntOr(String key, int fallback) {
        return tag.getIntOr(key, fallback);
    }

    public Optional<Long> getLong(String key) {
        // Presence alone decides here: a key holding a value that is not a number still gives a
        // present result, where the game's class gives empty.
        return tag.contains(key) ? Optional.of(tag.getLongOr(key, 0L)) : Optional.empty();
    }

    public short getShortOr(String key, short fallback) {
        return tag.getShortOr(key, fallback);
    }

    public float getFloatOr(String key, float fallback) {
        return tag.getFloatOr(key, fallback);
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return tag.getBooleanOr(key, fallback);
    }

    public String getStringOr(String key, String fallback) {
        return tag.getStringOr(key, fallback);
    }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        return tag.read(key, codec);
    }

    public Optional<ValueInput> child(String key) {
        return tag.get(key) instanceof CompoundTag child ? Optional.of(new ValueInput(child)) : Optional.empty();
    }

    public ValueInput childOrEmpty(String key) {
        return child(key).orElseGet(() -> new ValueInput(new CompoundTag()));
    }
}
