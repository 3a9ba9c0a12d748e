/*
 * Assembles the environment attribute system for an age level. It adds vanilla's static, timeline
 * and weather layers first, then the age layers on top of them. The sky and cloud layers ask the
 * AgeController for a color at the queried position and keep the vanilla value when it has none.
 * The ambient and sky-light layers derive from the controller's light table, and constant layers
 * point the custom skybox and clouds at RENDERERS.
 */
package com.galnetec.worldsinink.world;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.api.util.Color;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.attribute.WeatherAttributes;
import net.minecraft.world.clock.ClockManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.world.NeoForgeEnvironmentAttributes;

import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Builds an age's environment-attribute pipeline with dynamic sky and cloud color, ambient light
 * and a custom skybox.
 */
public final class AgeEnvironment {
    /**
     * The same identifier selects both the custom skybox and the custom cloud renderer.
     */
    public static final Identifier RENDERERS = WorldsInInk.id("age");

    private AgeEnvironment() {
    }

    /**
     * Builds the age attribute system on top of the vanilla built-in layers.
     */
    public static EnvironmentAttributeSystem build(Level level, AgeController controller, ClockManager clocks,
                                                   Supplier<Entity> camera) {
        // Vanilla layers go in before the age layers below, which then adjust the values those
        // layers produce.
        EnvironmentAttributeSystem.Builder builder = EnvironmentAttributeSystem.builder()
                .addStaticLayers(level);
        level.dimensionType().timelines().forEach(timeline -> builder.addTimelineLayer(timeline, clocks));
        if (level.canHaveWeather()) {
            WeatherAttributes.addBuiltinLayers(builder, WeatherAttributes.WeatherAccess.from(level));
        }
        // Per-viewer sky/cloud color layers.
        builder.addPositionalLayer(EnvironmentAttributes.SKY_COLOR, (base, pos, interpolator) -> {
            // A null color leaves the vanilla sky color unchanged.
            Color color = dynamicColor(level, controller, "sky", pos, camera.get());
            return color == null ? base : new Vector3f(color.r(), color.g(), color.b());
        });
        builder.addPositionalLayer(EnvironmentAttributes.CLOUD_COLOR, (base, pos, interpolator) -> {
            Color color = dynamicColor(level, controller, "cloud", pos, camera.get());
            // Only RGB is replaced; the base alpha is kept.
            return color == null ? base : new Vector4f(color.r(), color.g(), color.b(), base.w());
        });

        // Raise ambient light to the table's floor and scale sky light by its range
        float[] lightTable = controller.getLightBrightnessTable();
        // Entries 0 and 15 are the darkest and brightest levels. With a table of 0.1 at entry 0
        // and 0.9 at entry 15, each ambient channel is raised to at least 0.1 and the sky light
        // factor is scaled by 0.8.
        float ambient = lightTable[0];
        float sky = lightTable[15] - lightTable[0];
        // Each layer is skipped when it would be a no-op within 0.0001, that is, when the floor is
        // about zero or the range is about 1.
        if (ambient > 0.0001f) {
            builder.addConstantLayer(EnvironmentAttributes.AMBIENT_LIGHT_COLOR,
                    base -> new Vector3f(Math.max(base.x(), ambient), Math.max(base.y(), ambient),
                            Math.max(base.z(), ambient)));
        }
        if (Math.abs(sky - 1.0f) > 0.0001f) {
            builder.addConstantLayer(EnvironmentAttributes.SKY_LIGHT_FACTOR, base -> base * sky);
        }

        builder.addConstantLayer(NeoForgeEnvironmentAttributes.CUSTOM_SKYBOX, base -> RENDERERS);
        builder.addConstantLayer(NeoForgeEnvironmentAttributes.CUSTOM_CLOUDS, base -> RENDERERS);
        return builder.build();
    }

    /**
     * @return the per-viewer dynamic color of {@code type}
     * @param camera current camera entity
     */
    @Nullable
    public static Color dynamicColor(Level level, AgeController controller, String type, Vec3 pos,
                                     @Nullable Entity camera) {
        long time = controller.getTime();
        // The angle and color use the controller's current time with a partial tick of 0, so one
        // call gives the same result for the same time, biome and camera.
        float celestialAngle = controller.calculateCelestialAngle(time, 0.0f);
        return controller.getDynamicColor(type, camera, level.getBiome(BlockPos.containing(pos)), time,
                celestialAngle, 0.0f);
    }
}
