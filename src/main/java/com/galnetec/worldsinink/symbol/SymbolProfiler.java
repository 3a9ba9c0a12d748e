/*
 * Acts as an AgeDirector for a dry run, so symbol logic can be executed to learn which logic
 * interfaces it registers rather than to build a world. startProfiling and endProfiling bracket
 * one symbol at a time by setting the agent, and every registerInterface call files that agent
 * under the interface's class. World properties read back as zero or null, and setters and
 * modifier calls do nothing. getGenerationBiome throws, so a symbol calling it during
 * registerLogic is rejected by SymbolManager.profile.
 */
package com.galnetec.worldsinink.symbol;

import com.galnetec.worldsinink.api.symbol.AgeSymbol;
import com.galnetec.worldsinink.api.util.ColorGradient;
import com.galnetec.worldsinink.api.world.AgeDirector;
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

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public class SymbolProfiler implements AgeDirector {

    /**
     * Maps each logic interface class to the symbols that registered it; LinkedHashSet keeps one
     * entry per symbol, in first-registration order.
     */
    private final Map<Class<?>, Set<AgeSymbol>> registrations = new HashMap<>();
    /**
     * Null between profiling calls, which turns record into a no-op.
     */
    @Nullable
    private AgeSymbol agent = null;

    public SymbolProfiler() {
    }

    /**
     * To be called by the symbol manager before each symbol registration is attempted
     */
    public void startProfiling(AgeSymbol symbol) {
        // Profiling cannot nest; a second start before the matching end throws.
        if (agent != null)
            throw new IllegalStateException("Attempting to profile multiple symbols at once");
        this.agent = symbol;
    }

    /**
     * To be called by the symbol manager after symbol registration is complete
     */
    public void endProfiling(AgeSymbol symbol) {
        // Compares by identity, so end must receive the same instance that start was given.
        if (agent != symbol)
            throw new IllegalStateException("Mismatch in symbol profiler termination");
        this.agent = null;
    }

    /**
     * Drops the symbol from every interface set; sets left empty stay in the map.
     */
    public void remove(AgeSymbol symbol) {
        for (Set<AgeSymbol> set : registrations.values())
            set.remove(symbol);
    }

    /**
     * Get a set of all symbols implementing a given logic interface
     */
    public Set<AgeSymbol> getSymbolsProviding(Class<?> type) {
        // Returns the live set stored in the map and inserts an empty set for a new type, so
        // callers that modify the result change the recorded data.
        return registrations.computeIfAbsent(type, k -> new LinkedHashSet<>());
    }

    private void record(Class<?> type) {
        if (agent != null)
            getSymbolsProviding(type).add(agent);
    }

    // modifiers are ignored while profiling
    @Override
    public void setModifier(String id, Modifier obj) {
    }

    @Override
    public void setModifier(String id, Object obj) {
    }

    @Override
    public Modifier popModifier(String id) {
        // A new Modifier is returned instead of null, so symbol logic that reads a modifier during
        // profiling still gets an object.
        return new Modifier();
    }

    @Override
    public void clearModifiers() {
    }

    // These methods need not be functional
    @Override
    public long getTime() {
        return 0;
    }

    @Override
    public long getSeed() {
        return 0;
    }

    @Override
    public float getCloudHeight() {
        return 0;
    }

    @Override
    public double getHorizon() {
        return 0;
    }

    @Override
    public int getAverageGroundLevel() {
        return 0;
    }

    @Override
    public int getSeaLevel() {
        return 0;
    }

    @Nullable
    @Override
    public ColorGradient getSunriseSunsetColor() {
        // Declared nullable, so logic calling this while profiling must cope with null.
        return null;
    }

    @Override
    public void addInstability(int instability) {
    }

    @Override
    public void setCloudHeight(float height) {
    }

    @Override
    public void setHorizon(double height) {
    }

    @Override
    public void setAverageGroundLevel(int height) {
    }

    @Override
    public void setSeaLevel(int height) {
    }

    @Override
    public void setDrawHorizon(boolean flag) {
    }

    @Override
    public void setDrawVoid(boolean flag) {
    }

    @Override
    public void setPvPEnabled(boolean flag) {
    }

    @Override
    public Holder<Biome> getGenerationBiome(int quartX, int quartZ) {
        // Throwing here makes any symbol that needs a real generation biome during registerLogic
        // fail profiling.
        throw new IllegalStateException("The symbol profiler cannot generate terrain");
    }

    /**
     * Structure sets are ignored; only logic interfaces are recorded.
     */
    @Override
    public void addStructureSet(ResourceKey<StructureSet> set) {
    }

    // record the profiled symbol against each logic interface it registers,
    // so the symbol manager can find symbols by interface
    @Override
    public void registerInterface(BiomeController controller) {
        record(BiomeController.class);
    }

    @Override
    public void registerInterface(TerrainGenerator terrainGen) {
        record(TerrainGenerator.class);
    }

    @Override
    public void registerInterface(LightingController reg) {
        record(LightingController.class);
    }

    @Override
    public void registerInterface(WeatherController reg) {
        record(WeatherController.class);
    }

    @Override
    public void registerInterface(Celestial reg) {
        record(Celestial.class);
    }

    @Override
    public void registerInterface(TerrainAlteration reg) {
        record(TerrainAlteration.class);
    }

    @Override
    public void registerInterface(ChunkFinalizer reg) {
        record(ChunkFinalizer.class);
    }

    @Override
    public void registerInterface(Populator reg) {
        record(Populator.class);
    }

    @Override
    public void registerInterface(SpawnModifier reg) {
        record(SpawnModifier.class);
    }

    @Override
    public void registerInterface(DynamicColorProvider reg, String type) {
        // The type string is dropped, so all color-provider registrations land under one class key
        // whatever their type.
        record(DynamicColorProvider.class);
    }

    @Override
    public void registerInterface(StaticColorProvider reg, String type) {
        record(StaticColorProvider.class);
    }

    @Override
    public void registerInterface(EnvironmentalEffect reg) {
        record(EnvironmentalEffect.class);
    }
}
