// Stand-in: an entity's synced values, stored by key; setting a changed value notifies the entity.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
    private final Map<Integer, Object> values;
    private final Consumer<EntityDataAccessor<?>> onUpdate;

    private SynchedEntityData(Map<Integer, Object> values, Consumer<EntityDataAccessor<?>> onUpdate) {
        this.values = values;
        this.onUpdate = onUpdate;
    }

    /**
     * Ids have no upper limit in this stub, where Minecraft throws once an id passes 254.
     */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass())
            if (NEXT_ID.containsKey(c)) {
                id = NEXT_ID.get(c);
                break;
            }
        id = Math.max(id, NEXT_ID.getOrDefault(owner, 0));
        NEXT_ID.put(owner, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Undefined synced value " + key.id());
        return (T) values.get(key.id());
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        if (!Objects.equals(get(key), value)) {
            values.put(key.id(), value);
            onUpdate.accept(key);
        }
    }

    public static class Builder {
        private final Map<Integer, Object> values = new HashMap<>();

        /**
         * A key defined twice silently replaces its value here, where Minecraft throws on a
         * duplicate id.
         */
        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            values.put(key.id(), value);
            return this;
        }

        /** Builds the data; onUpdate is told each key whose value changes. */
        public SynchedEntityData build(Consumer<EntityDataAccessor<?>> onUpdate) {
            return new SynchedEntityData(values, onUpdate);
        }
    }
}
