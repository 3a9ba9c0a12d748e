/*
 * Gives a color for a block position and a possibly null biome, or null when it has none; FOLIAGE,
 * GRASS and WATER are string keys.
 */
package com.galnetec.worldsinink.api.world.logic;

import com.galnetec.worldsinink.api.util.Color;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

public interface StaticColorProvider
{
    String FOLIAGE = "foliage";
    String GRASS = "grass";
    String WATER = "water";


    @Nullable
    Color getStaticColor(@Nullable Holder<Biome> biome, BlockPos pos);
}
