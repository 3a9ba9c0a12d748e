// Stand-in: a level's saved data by id, held in memory.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private record Entry(SavedDataType<?> type, SavedData data) {
    }

    private final Map<Identifier, Entry> entries = new LinkedHashMap<>();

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
}
