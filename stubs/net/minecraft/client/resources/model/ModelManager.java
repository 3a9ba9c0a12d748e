// Stand-in: holds the baked standalone models by key; a key with no model gives null.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.neoforged.neoforge.client.model.standalone.StandaloneModelKey;

public class ModelManager {
    private final Map<StandaloneModelKey<?>, Object> standalone = new HashMap<>();

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getStandaloneModel(StandaloneModelKey<T> key) {
        return (T) standalone.get(key);
    }

    /** Stores the baked model for a registered key. */
    public <T> void putStandaloneModel(StandaloneModelKey<T> key, T model) {
        standalone.put(key, model);
    }
}
