// Stand-in: a kind of entity: its factory, size and flags.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private final boolean serialize;
    @Nullable
    private final ResourceKey<EntityType<?>> key;

    private EntityType(Builder<T> b, @Nullable ResourceKey<EntityType<?>> key) {
        factory = b.factory;
        dimensions = b.dimensions;
        fireImmune = b.fireImmune;
        serialize = b.serialize;
        this.key = key;
    }

    /** Makes a new entity of this type in the level (not yet added to it). */
    @Nullable
    public T create(Level level, EntitySpawnReason reason) {
        // The spawn reason is ignored and no feature-flag check is made here, unlike Minecraft,
        // which returns null for a type not enabled in the level.
        return factory.create(this, level);
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public boolean fireImmune() {
        return fireImmune;
    }

    public boolean canSerialize() {
        return serialize;
    }

    public String getDescriptionId() {
        if (key == null) return "entity.unregistered";
        return "entity." + key.identifier().getNamespace() + "." + key.identifier().getPath().replace('/', '.');
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return key == null ? "unregistered_entity_type" : key.identifier().toString();
    }

    /** The type is passed raw so that T is inferred from the constructor's class, whatever its other constructors. */
    @FunctionalInterface
    @SuppressWarnings("rawtypes")
    public interface EntityFactory<T extends Entity> {
        T create(EntityType type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private boolean fireImmune;
        private boolean serialize = true;

        /**
         * The mob category is dropped in this stub, unlike Minecraft, where the type keeps it.
         */
        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> fireImmune() {
            fireImmune = true;
            return this;
        }

        public Builder<T> noSave() {
            serialize = false;
            return this;
        }

        /**
         * Tracking range and update interval are ignored here, unlike Minecraft, which keeps them
         * for sending the entity to clients.
         */
        public Builder<T> clientTrackingRange(int range) {
            return this;
        }

        public Builder<T> updateInterval(int interval) {
            return this;
        }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(this, key);
        }
    }
}
