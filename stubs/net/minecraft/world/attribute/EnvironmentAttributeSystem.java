// Stand-in: environment values worked out by running each attribute's layers in order over its default.
package net.minecraft.world.attribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.world.clock.ClockManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.timeline.Timeline;

public final class EnvironmentAttributeSystem {
    private final Map<EnvironmentAttribute<?>, List<PositionalLayer<?>>> layers;

    private EnvironmentAttributeSystem(Map<EnvironmentAttribute<?>, List<PositionalLayer<?>>> layers) {
        this.layers = layers;
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    public <V> V getValue(EnvironmentAttribute<V> attribute, Vec3 pos) {
        V value = attribute.defaultValue();
        for (PositionalLayer<?> layer : layers.getOrDefault(attribute, List.of()))
            value = ((PositionalLayer<V>) layer).applyPositional(value, pos, null);
        return value;
    }

    @FunctionalInterface
    public interface PositionalLayer<V> {
        V applyPositional(V base, Vec3 pos, @Nullable SpatialAttributeInterpolator interpolator);
    }

    public static final class Builder {
        private final Map<EnvironmentAttribute<?>, List<PositionalLayer<?>>> layers = new HashMap<>();

        /** Vanilla's per-dimension layers hold no changes in this stand-in. */
        public Builder addStaticLayers(Level level) {
            return this;
        }

        /** Timelines hold no changes in this stand-in. */
        public Builder addTimelineLayer(Holder<Timeline> timeline, ClockManager clocks) {
            return this;
        }

        public <V> Builder addPositionalLayer(EnvironmentAttribute<V> attribute, PositionalLayer<V> layer) {
            layers.computeIfAbsent(attribute, a -> new ArrayList<>()).add(layer);
            return this;
        }

        public <V> Builder addConstantLayer(EnvironmentAttribute<V> attribute, UnaryOperator<V> layer) {
            return addPositionalLayer(attribute, (base, pos, interpolator) -> layer.apply(base));
        }

        public EnvironmentAttributeSystem build() {
            Map<EnvironmentAttribute<?>, List<PositionalLayer<?>>> copy = new HashMap<>();
            layers.forEach((k, v) -> copy.put(k, List.copyOf(v)));
            return new EnvironmentAttributeSystem(copy);
        }
    }
}
