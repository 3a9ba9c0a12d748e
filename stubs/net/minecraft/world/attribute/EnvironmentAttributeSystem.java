// Stand-in: a level's environment attributes: each value is the attribute's default passed through the layers added for it, in order.
package net.minecraft.world.attribute;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.world.clock.ClockManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.timeline.Timeline;

public final class EnvironmentAttributeSystem {
    private final List<Layer<?>> layers;

    private EnvironmentAttributeSystem(List<Layer<?>> layers) {
        this.layers = layers;
    }

    public static Builder builder() {
        return new Builder();
    }

    @FunctionalInterface
    public interface PositionalLayer<V> {
        V applyPositional(V base, Vec3 pos, @Nullable SpatialAttributeInterpolator interpolator);
    }

    private record Layer<V>(EnvironmentAttribute<V> attribute, PositionalLayer<V> layer) {
    }

    /** The attribute's value at the position. */
    @SuppressWarnings("unchecked")
    public <V> V getValue(EnvironmentAttribute<V> attribute, Vec3 pos) {
        V value = attribute.defaultValue();
        for (Layer<?> layer : layers)
            if (layer.attribute == attribute) value = ((PositionalLayer<V>) layer.layer).applyPositional(value, pos, null);
        return value;
    }

    public static final class Builder {
        private final List<Layer<?>> layers = new ArrayList<>();

        /** Vanilla's per-dimension layers hold no changes in this stand-in. */
        public Builder addStaticLayers(Level level) {
            return this;
        }

        /** Timelines hold no changes in this stand-in. */
        public Builder addTimelineLayer(Holder<Timeline> timeline, ClockManager clocks) {
            return this;
        }

        public <V> Builder addPositionalLayer(EnvironmentAttribute<V> attribute, PositionalLayer<V> layer) {
            layers.add(new Layer<>(attribute, layer));
            return this;
        }

        public <V> Builder addConstantLayer(EnvironmentAttribute<V> attribute, UnaryOperator<V> layer) {
            return addPositionalLayer(attribute, (base, pos, interpolator) -> layer.apply(base));
        }

        public EnvironmentAttributeSystem build() {
            return new EnvironmentAttributeSystem(List.copyOf(layers));
        }
    }
}
