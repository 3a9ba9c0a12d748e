package com.galnetec.worldsinink.client;

import com.galnetec.worldsinink.api.util.Color;
import com.galnetec.worldsinink.world.AgeController;
import com.galnetec.worldsinink.world.ClientAges;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ColorResolver;

/**
 * Bridges the vanilla per-biome coloring hooks (grass / foliage / water) to
 * the loaded {@link AgeController}'s static colors.
 */
public final class AgeColors {
    private AgeColors() {}

    /** Age-resolved tint for grass / foliage / water, or null when the client
     *  holds no active age or the resolver isn't one we override. */
    @Nullable
    public static Integer getBlockTint(ClientLevel level, BlockPos pos, ColorResolver resolver) {
        // A null controller means no age is loaded for this dimension, so nothing is overridden.
        AgeController ctrl = ClientAges.get(level.dimension());
        if (ctrl == null) return null;
        String name;
        // Resolvers are matched by identity, and only the three vanilla ones are mapped. Any other
        // resolver returns null, and these names must match the controller's color keys.
        if (resolver == BiomeColors.GRASS_COLOR_RESOLVER)       name = "grass";
        else if (resolver == BiomeColors.FOLIAGE_COLOR_RESOLVER) name = "foliage";
        else if (resolver == BiomeColors.WATER_COLOR_RESOLVER)   name = "water";
        else return null;
        Color c = ctrl.getStaticColor(name, level.getBiome(pos), pos);
        return c == null ? null : c.asInt();
    }
}
