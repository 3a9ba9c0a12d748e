package com.galnetec.worldsinink.api.world;

import com.galnetec.worldsinink.api.util.ColorGradient;
import com.galnetec.worldsinink.api.world.logic.BiomeController;
import com.galnetec.worldsinink.api.world.logic.Celestial;
import com.galnetec.worldsinink.api.world.logic.ChunkFinalizer;
import com.galnetec.worldsinink.api.world.logic.DynamicColorProvider;
import com.galnetec.worldsinink.api.world.logic.EnvironmentalEffect;
import com.galnetec.worldsinink.api.world.logic.LightingController;
import com.galnetec.worldsinink.api.world.logic.Modifier;
import com.galnetec.worldsinink.api.world.logic.Populator;
import com.galnetec.worldsinink.api.world.logic.SpawnModifier;
import com.galnetec.worldsinink.api.world.logic.StaticColorProvider;
import com.galnetec.worldsinink.api.world.logic.TerrainAlteration;
import com.galnetec.worldsinink.api.world.logic.TerrainGenerator;
import com.galnetec.worldsinink.api.world.logic.WeatherController;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/**
 * What a symbol sees while it registers its logic: named modifiers passed between symbols, the
 * age's properties, and one registerInterface overload for each kind of logic.
 */
public interface AgeDirector {

    /**
     * Stores a modifier under the id, replacing any modifier still held there.
     */
    void setModifier(String id, Modifier obj);

    /**
     * Wraps the value in a Modifier with the default dangling amount.
     */
    void setModifier(String id, Object obj);

    /**
     * Takes the modifier stored under the id. Never null: a missing id gives an empty Modifier.
     */
    Modifier popModifier(String id);

    void clearModifiers();

    long getTime();

    long getSeed();

    float getCloudHeight();

    double getHorizon();

    int getAverageGroundLevel();

    int getSeaLevel();

    @Nullable
    ColorGradient getSunriseSunsetColor();

    void addInstability(int instability);

    void setCloudHeight(float height);

    void setHorizon(double height);

    void setAverageGroundLevel(int height);

    void setSeaLevel(int height);

    void setDrawHorizon(boolean flag);

    void setDrawVoid(boolean flag);

    void setPvPEnabled(boolean flag);

    /**
     * The biome used to shape terrain at a quart (4-block) column.
     */
    Holder<Biome> getGenerationBiome(int quartX, int quartZ);

    void addStructureSet(ResourceKey<StructureSet> set);

    void registerInterface(BiomeController controller);

    void registerInterface(TerrainGenerator terrainGen);

    void registerInterface(LightingController reg);

    void registerInterface(WeatherController reg);

    void registerInterface(Celestial reg);

    void registerInterface(TerrainAlteration reg);

    void registerInterface(ChunkFinalizer reg);

    void registerInterface(Populator reg);

    void registerInterface(SpawnModifier reg);

    /**
     * The type is one of the DynamicColorProvider names: cloud, fog or sky.
     */
    void registerInterface(DynamicColorProvider reg, String type);

    /**
     * The type is one of the StaticColorProvider names: foliage, grass or water.
     */
    void registerInterface(StaticColorProvider reg, String type);

    void registerInterface(EnvironmentalEffect reg);
}
