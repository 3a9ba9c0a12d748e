// Stand-in: a level's saved data by id, held in memory; save() codes the changed entries to tags.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private record Entry(SavedDataType<?> type, SavedData data) {
    }

    private final Map<Identifier, Entry> entries = new LinkedHashMap<>();
    private final Map<Identifier, Tag> saved = new LinkedHashMap<>();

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
        return entry == null ? null : (T) entry.data();
    }

    public synchronized <T extends SavedData> void set(SavedDataType<T> type, T data) {
        entries.put(type.id(), new Entry(type, data));
        data.setDirty();
    }

    /** Codes each changed entry with its type's codec and marks it clean; returns every saved tag by id. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public synchronized Map<Identifier, Tag> save() {
        for (Map.Entry<Identifier, Entry> e : entries.entrySet()) {
            SavedData data = e.getValue().data();
            if (!data.isDirty()) continue;
            SavedDataType type = e.getValue().type();
            saved.put(e.getKey(), (Tag) type.codec().encodeStart(NbtOps.INSTANCE, data).getOrThrow());
            data.setDirty(false);
        }
        return Map.copyOf(saved);
    }
}
