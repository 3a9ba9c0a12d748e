/*
 * Builds one age's world logic from its list of symbols, then serves that logic to generation,
 * ticking and rendering code as an AgeDirector. Construction runs build, which adds the universal
 * structure sets, hands each known symbol this director with a seed, fills any empty controller
 * slot with a seeded fallback symbol, and turns leftover modifiers into instability. Single
 * controllers, lists of parts, colour providers, modifiers and nullable terrain and sky overrides
 * all live here as shared state. Instability adds the symbol total, the base value, debug input
 * and, once attachLevel has run, block instability from the chunk profiler.
 */
package com.galnetec.worldsinink.world;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.WorldsInInkConfig;
import com.galnetec.worldsinink.api.symbol.AgeSymbol;
import com.galnetec.worldsinink.api.util.Color;
import com.galnetec.worldsinink.api.util.ColorGradient;
import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.api.world.logic.BiomeController;
import com.galnetec.worldsinink.api.world.logic.Celestial;
import com.galnetec.worldsinink.api.world.logic.ChunkFinalizer;
import com.galnetec.worldsinink.api.world.logic.ChunkPrimer;
import com.galnetec.worldsinink.api.world.logic.DynamicColorProvider;
import com.galnetec.worldsinink.api.world.logic.EnvironmentalEffect;
import com.galnetec.worldsinink.api.world.logic.LightingController;
import com.galnetec.worldsinink.api.world.logic.Modifier;
import com.galnetec.worldsinink.api.world.logic.Populator;
import com.galnetec.worldsinink.api.world.logic.PrimerFilter;
import com.galnetec.worldsinink.api.world.logic.SpawnModifier;
import com.galnetec.worldsinink.api.world.logic.StaticColorProvider;
import com.galnetec.worldsinink.api.world.logic.TerrainAlteration;
import com.galnetec.worldsinink.api.world.logic.TerrainGenerator;
import com.galnetec.worldsinink.api.world.logic.WeatherController;
import com.galnetec.worldsinink.instability.ChunkProfiler;
import com.galnetec.worldsinink.instability.InstabilityController;
import com.galnetec.worldsinink.registry.ModStructures;
import com.galnetec.worldsinink.symbol.SymbolManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.LongSupplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BuiltinStructureSets;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public class AgeController implements AgeDirector {

    /**
     * Instability recorded in the age data for a symbol that fillMissing adds to fill an empty
     * controller slot.
     */
    private static final int MISSING_CONTROLLER = 25;
    /**
     * Added to symbol instability each time a registered controller replaces an earlier one of the
     * same kind.
     */
    private static final int EXTRA_CONTROLLER = 25;

    private final AgeData agedata;
    private final boolean client;
    /**
     * Returns 0 until setTimeSource supplies a clock, so getTime is always callable.
     */
    private LongSupplier timeSource = () -> 0;

    /**
     * Seeded from the age seed in build, and each addSymbol draws the next long from it, so a
     * symbol's seed depends on its position in the symbol order.
     */
    private Random symbolseedrand;

    /**
     * Single-slot controllers: a later registration replaces the earlier one and costs
     * EXTRA_CONTROLLER.
     */
    @Nullable
    private BiomeController biomeController;
    @Nullable
    private WeatherController weatherController;
    @Nullable
    private TerrainGenerator genTerrain;
    @Nullable
    private LightingController lightingController;

    private final List<Celestial> celestials = new ArrayList<>();
    /**
     * The subset of celestials whose providesLight is true; only these drive the celestial angle
     * and the time to sunrise.
     */
    private final List<Celestial> suns = new ArrayList<>();
    private final List<TerrainAlteration> terrainalterations = new ArrayList<>();
    private final List<ChunkFinalizer> chunkfinalizers = new ArrayList<>();
    private final List<Populator> populators = new ArrayList<>();
    private final List<SpawnModifier> spawnModifiers = new ArrayList<>();
    private final List<EnvironmentalEffect> envEffects = new ArrayList<>();

    /**
     * Keys are fixed in build, and registering a provider under any other type throws
     * IllegalArgumentException.
     */
    private final Map<String, List<DynamicColorProvider>> dynamicColorLists = new HashMap<>();
    private final Map<String, List<StaticColorProvider>> staticColorLists = new HashMap<>();

    /**
     * The LinkedHashSet keeps insertion order and ignores a set that is added twice.
     */
    private final Set<ResourceKey<StructureSet>> structureSets = new LinkedHashSet<>();

    /**
     * Null means no symbol set the value, so the matching getter returns its default; set calls
     * average into it.
     */
    @Nullable
    private Float cloudHeight;
    @Nullable
    private Double horizon;
    @Nullable
    private Integer groundlevel;
    @Nullable
    private Integer sealevel;
    @Nullable
    private Boolean renderHorizon;
    @Nullable
    private Boolean renderVoid;
    @Nullable
    private Boolean pvpEnabled;

    /**
     * Working map filled while symbols register. At the end of build its entries move to
     * globalMods and it is emptied.
     */
    private final Map<String, Modifier> modifiers = new HashMap<>();
    private final Map<String, Modifier> globalMods = new HashMap<>();

    private int symbolinstability;
    private int debugInstability;

    @Nullable
    private ChunkProfiler chunkProfiler;
    @Nullable
    private InstabilityController instability;

    private final Map<AgeSymbol, Integer> symbolcounts = new HashMap<>();

    /**
     * Filled once in build by the lighting controller, and stays all zero if no lighting
     * controller exists.
     */
    private final float[] lightBrightnessTable = new float[16];

    /**
     * Everything is built inside the constructor, and the client flag stops build from writing
     * back to the age data.
     */
    public AgeController(AgeData age, boolean client) {
        this.agedata = age;
        this.client = client;
        build();
    }

    private void build() {
        // Universal structure sets
        structureSets.add(BuiltinStructureSets.DESERT_PYRAMIDS);
        // These sets are added before any symbol registers, so a symbol's addStructureSet extends
        // the list instead of replacing it.
        structureSets.add(BuiltinStructureSets.JUNGLE_TEMPLES);
        structureSets.add(BuiltinStructureSets.SWAMP_HUTS);
        structureSets.add(BuiltinStructureSets.IGLOOS);
        structureSets.add(ModStructures.SMALL_LIBRARY_SET);

        long seed = agedata.getSeed();
        this.symbolseedrand = new Random(seed);

        dynamicColorLists.put("cloud", new ArrayList<>());
        dynamicColorLists.put("fog", new ArrayList<>());
        dynamicColorLists.put("sky", new ArrayList<>());

        staticColorLists.put("foliage", new ArrayList<>());
        staticColorLists.put("grass", new ArrayList<>());
        staticColorLists.put("water", new ArrayList<>());

        List<Identifier> symbols = new ArrayList<>(agedata.getSymbols(client));
        // An unknown symbol is logged and skipped, so it registers no logic and adds no
        // instability.
        for (Identifier name: symbols) {
            AgeSymbol sym = SymbolManager.getAgeSymbol(name);
            if (sym == null) {
                WorldsInInk.LOGGER.error("Age {} contains unknown symbol {}; results are undefined", agedata.getId(), name);
                continue;
            }
            addSymbol(sym);
        }

        // Each empty controller slot is filled by fillMissing. A filler lighting controller is
        // recorded with instability 0, the others with MISSING_CONTROLLER.
        if (biomeController == null) {
            fillMissing(BiomeController.class, MISSING_CONTROLLER);
        }
        if (genTerrain == null) {
            fillMissing(TerrainGenerator.class, MISSING_CONTROLLER);
        }
        if (lightingController == null) {
            fillMissing(LightingController.class, 0);
        }
        if (weatherController == null) {
            fillMissing(WeatherController.class, MISSING_CONTROLLER);
        }
        // Checked again because fillMissing leaves the slot empty when no symbol implements the
        // controller.
        if (weatherController != null) {
            weatherController.setDataObject(agedata.getStorageObject("weather"));
        }

        // Every modifier that no symbol popped adds its dangling value; leftovers with dangling 10
        // and 5 add 15.
        for (Modifier mod: modifiers.values()) {
            symbolinstability += mod.dangling;
        }

        // Moved so getSunriseSunsetColor can read them after build, while popModifier afterwards
        // finds an empty map.
        globalMods.putAll(modifiers);
        modifiers.clear();

        if (lightingController != null) {
            lightingController.generateLightBrightnessTable(lightBrightnessTable);
        }

        // Only the server side marks the age as visited.
        if (!client) {
            agedata.markVisited();
        }
    }

    private void fillMissing(Class<?> type, int instability) {
        // A fresh Random seeded with the age seed makes the choice repeatable for a given seed,
        // independent of how many seeds symbolseedrand has already handed out.
        AgeSymbol sym = SymbolManager.findAgeSymbolImplementing(new Random(this.agedata.getSeed()), type);
        if (sym == null) {
            WorldsInInk.LOGGER.error("No symbol provides {} for age {}", type.getSimpleName(), this.agedata.getId());
            return;
        }
        addSymbol(sym);

        // On the server the filler symbol is written into the age data with the given instability.
        if (!client) {
            agedata.addSymbol(sym.id(), instability);
        }
    }

    private void addSymbol(AgeSymbol sym) {
        sym.registerLogic(this, symbolseedrand.nextLong());
        // The running count for this symbol is passed to instabilityModifier, so a third copy of
        // the same symbol is charged with count 3.
        int count = symbolcounts.merge(sym, 1, Integer::sum);
        symbolinstability += sym.instabilityModifier(count);
    }

    public AgeData getAgeData() {
        return this.agedata;
    }

    public void setTimeSource(LongSupplier timeSource) {
        this.timeSource = timeSource;
    }

    public int getSymbolInstability() {
        return symbolinstability + agedata.getBaseInstability();
    }

    /**
     * Until this runs, block instability is 0 and tickChunk skips the instability controller.
     */
    public void attachLevel(ServerLevel level) {
        this.chunkProfiler = level.getDataStorage().computeIfAbsent(ChunkProfiler.TYPE);
        this.instability = new InstabilityController(this, level);
    }

    public boolean isInstabilityEnabled() {
        return WorldsInInkConfig.INSTABILITY_ENABLED.get() && this.agedata.isInstabilityEnabled();
    }

    public int getBlockInstability() {
        return this.chunkProfiler == null ? 0 : this.chunkProfiler.calculateInstability();
    }

    public int getInstabilityScore() {
        // For example, symbol 40, block 10 and debug 0 with multiplier 1.5 give 75; the cast
        // truncates any fraction.
        return (int) ((getSymbolInstability() + getBlockInstability() + debugInstability) * WorldsInInkConfig.getInstabilityMultiplier());
    }

    public void setDebugInstability(int value) {
        this.debugInstability = value;
    }

    public @Nullable ChunkProfiler getChunkProfiler() {
        return this.chunkProfiler;
    }

    public @Nullable InstabilityController getInstabilityController() {
        return this.instability;
    }

    public @Nullable BiomeController getBiomeController() {
        return biomeController;
    }

    public @Nullable WeatherController getWeatherController() {
        return this.weatherController;
    }

    public @Nullable LightingController getLightingController() {
        return this.lightingController;
    }

    public Set<ResourceKey<StructureSet>> getStructureSets() {
        return Collections.unmodifiableSet(this.structureSets);
    }

    public void generateTerrain(int chunkX, int chunkZ, ChunkPrimer primer) {
        if (genTerrain != null) {
            genTerrain.generateTerrain(chunkX, chunkZ, primer);
        }
    }

    public void addTerrainFilters(ChunkPrimer primer, int chunkX, int chunkZ) {
        for (TerrainAlteration mod: terrainalterations) {
            // Each alteration may return a filter for this chunk, and a null result is skipped.
            PrimerFilter filter = mod.getGenerationFilter(chunkX, chunkZ, primer);
            if (filter != null) {
                primer.addFilter(filter);
            }
        }
    }

    public void modifyTerrain(int chunkX, int chunkZ, ChunkPrimer primer) {
        for (TerrainAlteration mod: terrainalterations) {
            mod.alterTerrain(chunkX, chunkZ, primer);
        }
    }

    public void finalizeChunk(ChunkAccess chunk, int chunkX, int chunkZ) {
        for (ChunkFinalizer mod: chunkfinalizers) {
            mod.finalizeChunk(chunk, chunkX, chunkZ);
        }
    }

    public void populate(WorldGenLevel level, RandomSource rand, int blockX, int blockZ) {
        // The flag becomes true once any populator returns true and stays true; each populator
        // receives the flag built up by those before it.
        boolean flag = false;
        for (Populator mod: populators) {
            flag = mod.populate(level, rand, blockX, blockZ, flag) || flag;
        }
    }

    public void tick() {
        if (weatherController != null) {
            weatherController.updateRaining();
        }
    }

    /**
     * Per chunk tick order: weather first, then environmental effects, then instability once a
     * level is attached.
     */
    public void tickChunk(ServerLevel level, LevelChunk chunk) {
        if (weatherController != null) {
            weatherController.tick(level, chunk);
        }

        for (EnvironmentalEffect effect: this.envEffects) {
            effect.tick(level, chunk);
        }

        if (this.instability != null) {
            this.instability.tick(level, chunk);
        }
    }

    public boolean isRaining() {
        return weatherController != null && weatherController.isRaining();
    }

    public boolean isThundering() {
        return weatherController != null && weatherController.isThundering();
    }

    public List<Celestial> getCelestials() {
        return Collections.unmodifiableList(celestials);
    }

    public float calculateCelestialAngle(long time, float partialTick) {
        if (suns.isEmpty()) {
            return 0.5f;
        }

        // Both extremes start at 0.5, so 0.5 always counts; a lone sun at 0.3 gives highest 0.5,
        // lowest 0.3, and since 0.5 < 0.3 is false the result is 0.3.
        float lowest = 0.5f;
        float highest = 0.5f;
        for (Celestial sun : suns) {
            float angle = sun.getAltitudeAngle(time, partialTick);
            // Wraps the angle into the range 0 to 1 by whole turns; exactly 0 or 1 is left as is.
            while (angle < 0) {
                angle += 1;
            }
            while (angle > 1) {
                angle -= 1;
            }

            if (angle > highest) {
                highest = angle;
            }
            if (angle < lowest) {
                lowest = angle;
            }
        }

        //If the highest sun is more above the horizon than lowest is below the horizon, use that one
        if (1.0f - highest < lowest) {
            return highest;
        } else {
            return lowest;
        }
    }

    public long getTimeToSunrise(long time) {
        // Takes the smallest non-null time to dawn over all light-giving suns; a sun that returns
        // null is ignored.
        Long result = null;
        for (Celestial sun : suns) {
            Long timeToDawn = sun.getTimeToDawn(time);
            if (timeToDawn != null) {
                if (result == null || timeToDawn < result) {
                    result = timeToDawn;
                }
            }
        }
        if (result == null) {
            // No dawn found, fall back to the next default sunrise
            return 24_000L - (time % 24_000L);
        } else {
            return result;
        }
    }

    public float[] getLightBrightnessTable() {
        return lightBrightnessTable;
    }

    public int scaleLighting(int blockLight) {
        // Block light passes through unchanged when no lighting controller exists.
        return lightingController == null ? blockLight : lightingController.scaleLighting(blockLight);
    }

    public @Nullable Color getDynamicColor(String type, @Nullable Entity entity, @Nullable Holder<Biome> biome, float time, float celestialAngle, float partialTick) {
        // Returns null for an unregistered type, for an empty list, or when every provider returns
        // null.
        List<DynamicColorProvider> list = dynamicColorLists.get(type);
        if (list == null || list.isEmpty()) {
            return null;
        }

        Color color = null;
        for (DynamicColorProvider mod: list) {
            Color op = mod.getColor(entity, biome, time, celestialAngle, partialTick);
            if (op == null) {
                continue;
            }
            // Colours are folded in registration order, each new colour averaged with the result
            // so far, so the order of providers can change the result.
            color = color == null ? op : color.average(op);
        }
        return color;
    }

    public @Nullable Color getStaticColor(String type, @Nullable Holder<Biome> biome, BlockPos pos) {
        List<StaticColorProvider> list = staticColorLists.get(type);
        if (list == null || list.isEmpty()) {
            return null;
        }

        Color color = null;
        for (StaticColorProvider mod: list) {
            Color op = mod.getStaticColor(biome, pos);
            if (op == null) {
                continue;
            }
            // Uses the same fold as getDynamicColor: null results are skipped and the rest are
            // averaged in registration order.
            color = color == null ? op : color.average(op);
        }
        return color;
    }

    public boolean shouldRenderHorizon() {
        // An unset flag counts as true, so horizon, void and PvP default to on.
        return renderHorizon == null || renderHorizon;
    }

    public boolean shouldRenderVoid() {
        return renderVoid == null || renderVoid;
    }

    public boolean isPvPEnabled() {
        return pvpEnabled == null || pvpEnabled;
    }

    @Override
    public long getTime() {
        return timeSource.getAsLong();
    }

    @Override
    public long getSeed() {
        return agedata.getSeed();
    }

    @Override
    public float getCloudHeight() {
        return cloudHeight != null ? cloudHeight : 128;
    }

    @Override
    public double getHorizon() {
        return horizon != null ? horizon : 63;
    }

    @Override
    public int getAverageGroundLevel() {
        return groundlevel != null ? groundlevel : 64;
    }

    @Override
    public int getSeaLevel() {
        return sealevel != null ? sealevel : 63;
    }

    @Override
    public @Nullable ColorGradient getSunriseSunsetColor() {
        // Reads globalMods, which is only filled at the end of build, so this returns null during
        // registration.
        Modifier sunset = globalMods.get("sunset");
        return sunset == null ? null : sunset.asGradient();
    }

    @Override
    public void addInstability(int instability) {
        this.symbolinstability += instability;
    }

    @Override
    public void setCloudHeight(float height) {
        // Each call averages with the stored value: 100 then 140 gives 120, and a third call with
        // 160 gives 140, so later calls weigh more.
        cloudHeight = cloudHeight == null ? height : (cloudHeight + height) / 2;
    }

    @Override
    public void setHorizon(double height) {
        horizon = horizon == null ? height : (horizon + height) / 2;
    }

    @Override
    public void setAverageGroundLevel(int height) {
        // Integer division rounds toward zero: stored 63 and new 64 give 63.
        groundlevel = groundlevel == null ? height : (groundlevel + height) / 2;
    }

    @Override
    public void setSeaLevel(int height) {
        sealevel = sealevel == null ? height : (sealevel + height) / 2;
    }

    @Override
    public void setDrawHorizon(boolean flag) {
        // Unlike the height setters, the last call simply wins.
        renderHorizon = flag;
    }

    @Override
    public void setDrawVoid(boolean flag) {
        renderVoid = flag;
    }

    @Override
    public void setPvPEnabled(boolean flag) {
        pvpEnabled = flag;
    }

    @Override
    public Holder<Biome> getGenerationBiome(int quartX, int quartZ) {
        if (this.biomeController == null) {
            throw new IllegalStateException("Age " + agedata.getId() + " has no biome controller");
        }

        // Coordinates are in quarter-block units, and the height passed to the biome controller is
        // always 16.
        return biomeController.getBiome(quartX, 16, quartZ);
    }

    @Override
    public void addStructureSet(ResourceKey<StructureSet> set) {
        this.structureSets.add(set);
    }

    @Override
    public void registerInterface(BiomeController controller) {
        // A second biome controller adds EXTRA_CONTROLLER and becomes the active one.
        if (biomeController != null) {
            symbolinstability += EXTRA_CONTROLLER;
        }
        biomeController = controller;
    }

    @Override
    public void registerInterface(TerrainGenerator terrainGen) {
        if (genTerrain != null) {
            symbolinstability += EXTRA_CONTROLLER;
        }
        genTerrain = terrainGen;
    }

    @Override
    public void registerInterface(LightingController reg) {
        if (lightingController != null) {
            symbolinstability += EXTRA_CONTROLLER;
        }
        lightingController = reg;
    }

    @Override
    public void registerInterface(WeatherController reg) {
        if (weatherController != null) {
            symbolinstability += EXTRA_CONTROLLER;
        }
        weatherController = reg;
    }

    @Override
    public void registerInterface(Celestial reg) {
        celestials.add(reg);

        // A light-giving celestial goes into both lists; any other goes only into celestials.
        if (reg.providesLight()) {
            suns.add(reg);
        }
    }

    @Override
    public void registerInterface(TerrainAlteration reg) {
        terrainalterations.add(reg);
    }

    @Override
    public void registerInterface(ChunkFinalizer reg) {
        chunkfinalizers.add(reg);
    }

    @Override
    public void registerInterface(Populator reg) {
        populators.add(reg);
    }

    @Override
    public void registerInterface(SpawnModifier reg) {
        spawnModifiers.add(reg);
    }

    @Override
    public void registerInterface(DynamicColorProvider reg, String type) {
        // Only cloud, fog and sky lists exist.
        List<DynamicColorProvider> list = dynamicColorLists.get(type);
        if (list == null) {
            throw new IllegalArgumentException("Invalid dynamic color provider type " + type);
        }

        list.add(reg);
    }

    @Override
    public void registerInterface(StaticColorProvider reg, String type) {
        // Only foliage, grass and water lists exist.
        List<StaticColorProvider> list = staticColorLists.get(type);
        if (list == null) {
            throw new IllegalArgumentException("Invalid static color provider type " + type);
        }

        list.add(reg);
    }

    @Override
    public void registerInterface(EnvironmentalEffect reg) {
        envEffects.add(reg);
    }

    @Override
    public Modifier popModifier(String id) {
        // Removing the modifier keeps its dangling value out of the end-of-build total, and a
        // missing id yields a new empty Modifier instead of null.
        Modifier mod = modifiers.remove(id);
        return mod == null ? new Modifier() : mod;
    }

    @Override
    public void setModifier(String id, Object obj) {
        setModifier(id, new Modifier(obj));
    }

    @Override
    public void setModifier(String id, Modifier val) {
        // The dangling value of an overwritten modifier is added to instability at once.
        Modifier old = modifiers.put(id, val);
        if (old != null) {
            symbolinstability += old.dangling;
        }
    }

    @Override
    public void clearModifiers() {
        for (Modifier mod: modifiers.values()) {
            // Clearing costs half of each dangling value, using integer division, so a dangling
            // value of 5 adds 2.
            symbolinstability += mod.dangling / 2;
        }
        modifiers.clear();
    }
}
