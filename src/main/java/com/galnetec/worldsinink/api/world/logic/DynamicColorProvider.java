package com.galnetec.worldsinink.api.world.logic;

import com.galnetec.worldsinink.api.util.Color;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;

/**
 * Returning null from getColor means the default color is used; entity and biome may each be null,
 * so implementations must handle both.
 */
public interface DynamicColorProvider
{
    String CLOUD = "cloud";
    String FOG = "fog";
    String SKY = "sky";

    /**
     * Get a dynamic color.
     *
     * @param entity The entity doing the rendering.
     * @param biome  The biome.
     * @return A color or null if the default should be used.
     */
    @Nullable
    Color getColor(@Nullable Entity entity, @Nullable Holder<Biome> biome, float worldTime, float celestialAngle, float partialTicks);
}
