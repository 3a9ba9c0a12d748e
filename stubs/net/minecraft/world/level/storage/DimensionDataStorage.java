// Stand-in: a level's saved data by id; what was saved is decoded through its type's codec when first asked for.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private record Entry(SavedDataType<?> type, SavedData data) {
    }

    private final Map<Identifier, Entry> entries = new LinkedHashMap<>();
    private final CompoundTag saved;

    /** The data saved before, by id, not yet decoded. */
    public DimensionDataStorage(CompoundTag saved) {
        this.saved = saved;
    }

    public synchronized <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = get(type);
        if (data == null) {
            data = type.constructor().get();
            set(type, data);
        }
        return data;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T get(SavedDataType<T> type) {
        Entry entry = entries.get(type.id());
        if (entry == null && saved.contains(type.id().toString())) {
            T data = type.codec().parse(NbtOps.INSTANCE, saved.get(type.id().toString())).getOrThrow();
            entries.put(type.id(), new Entry(type, data));
            return data;
        }
        return entry == null ? null : (T) entry.data();
    }

    public synchronized <T extends SavedData> void set(SavedDataType<T> type, T data) {
        entries.put(type.id(), new Entry(type, data));
        data.setDirty();
    }

    /** Every entry encoded through its codec, beside the saved ones never asked for. */
    @SuppressWarnings("unchecked")
    public synchronized CompoundTag save() {
        CompoundTag tag = saved.copy();
        entries.forEach((id, e) -> tag.put(id.toString(),
                ((SavedDataType<SavedData>) e.type()).codec().encodeStart(NbtOps.INSTANCE, e.data()).getOrThrow()));
        return tag;
    }
}
