// Stand-in: a level's environment attributes; the layers added to it are not evaluated here.
package net.minecraft.world.attribute;

import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.world.clock.ClockManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.timeline.Timeline;

public final class EnvironmentAttributeSystem {
    public static Builder builder() {
        return new Builder();
    }

    @FunctionalInterface
    public interface PositionalLayer<V> {
        V applyPositional(V base, Vec3 pos, @Nullable SpatialAttributeInterpolator interpolator);
    }

    public static final class Builder {
        /** Vanilla's per-dimension layers hold no changes in this stand-in. */
        public Builder addStaticLayers(Level level) {
            return this;
        }

        /** Timelines hold no changes in this stand-in. */
        public Builder addTimelineLayer(Holder<Timeline> timeline, ClockManager clocks) {
            return this;
        }

        public <V> Builder addPositionalLayer(EnvironmentAttribute<V> attribute, PositionalLayer<V> layer) {
            return this;
        }

        public <V> Builder addConstantLayer(EnvironmentAttribute<V> attribute, UnaryOperator<V> layer) {
            return addPositionalLayer(attribute, (base, pos, interpolator) -> layer.apply(base));
        }

        public EnvironmentAttributeSystem build() {
            return new EnvironmentAttributeSystem();
        }
    }
}
