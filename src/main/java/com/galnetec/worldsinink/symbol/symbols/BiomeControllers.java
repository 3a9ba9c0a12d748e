/*
 * Turns lists of biome keys into BiomeController objects that report the biome holder at a quart
 * position. popBiomes drains biome modifiers from an AgeDirector and pads the list with seeded
 * random picks. The list-based controllers store those keys, resolve them to registry holders in
 * init, and then index into that resolved list from getBiome. Native ignores keys and instead
 * builds the overworld multi-noise source and a climate sampler from the registries and seed.
 * Every controller needs init to run before getBiome or getPossibleBiomes, because those read
 * fields that init fills.
 */
package com.galnetec.worldsinink.symbol.symbols;

import com.galnetec.worldsinink.api.symbol.ModifierUtils;
import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.api.world.logic.BiomeController;
import com.galnetec.worldsinink.symbol.modifiers.SymbolBiome;
import com.galnetec.worldsinink.world.gen.BiomeLayers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterList;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterLists;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.densityfunction.SamplerContext;

/**
 * Scaffolding shared by the biome-controller symbols: a one-shot modifier pop
 * and four concrete {@link BiomeController} implementations.
 */
public final class BiomeControllers {
    private BiomeControllers() {}

    /**
     * Pops one biome modifier (or all of them if {@code all}) from the controller,
     * topping up to {@code minimum} with deterministic random biomes.
     */
    static List<ResourceKey<Biome>> popBiomes(AgeDirector controller, int minimum, boolean all) {
        List<ResourceKey<Biome>> biomes = new ArrayList<>();

        // Each call removes a modifier from the controller. A null result ends the loop, and when
        // all is false the break keeps at most one popped biome.
        ResourceKey<Biome> biome = ModifierUtils.popBiome(controller);
        while (biome != null) {
            biomes.add(biome);
            if (!all) break;
            biome = ModifierUtils.popBiome(controller);
        }

        // Ensure a baseline of variety even if few biome modifiers were allocated.
        Random rand = new Random(controller.getSeed());
        // The padding repeats for the same seed. For example, with all true, one popped biome and
        // minimum 3, two random picks are added. Nothing here removes duplicates.
        while (biomes.size() < minimum) {
            biomes.add(SymbolBiome.getRandomBiome(rand));
        }
        return biomes;
    }

    /** Shared {@link BiomeController} plumbing: a resolved list of biome holders. */
    abstract static class ListController implements BiomeController {
        protected final List<ResourceKey<Biome>> keys;
        /**
         * This list is empty until init resolves the keys, so getBiome on any list-based
         * controller needs init to have run first.
         */
        protected List<Holder<Biome>> biomes = List.of();

        ListController(List<ResourceKey<Biome>> keys) {
            this.keys = keys;
        }

        @Override
        public void init(HolderLookup.Provider registries, long seed) {
            HolderLookup.RegistryLookup<Biome> lookup = registries.lookupOrThrow(Registries.BIOME);
            List<Holder<Biome>> resolved = new ArrayList<>();
            for (ResourceKey<Biome> key : keys) {
                // An unregistered key is replaced by plains rather than dropped, so resolved keeps
                // the same size and order as keys.
                resolved.add(lookup.get(key).orElseGet(() -> lookup.getOrThrow(Biomes.PLAINS)));
            }
            this.biomes = resolved;
        }

        @Override
        public Stream<Holder<Biome>> getPossibleBiomes() {
            // distinct matters because the list can repeat entries, from identical modifiers,
            // padded random picks or the plains fallback.
            return biomes.stream().distinct();
        }
    }

    /** Fills the entire world with a single biome. */
    public static class Single extends ListController {
        Single(List<ResourceKey<Biome>> keys) {
            super(keys);
        }

        @Override
        public Holder<Biome> getBiome(int quartX, int quartY, int quartZ) {
            // Only the first resolved biome is ever returned. popBiomes with minimum 1 ensures
            // that entry exists when the list comes from there.
            return biomes.get(0);
        }
    }

    /**
     * Distributes biomes in a regular diagonal pattern of 16-block cells.
     */
    public static class Pattern extends ListController {
        private final boolean grid;

        Pattern(List<ResourceKey<Biome>> keys, boolean grid) {
            super(keys);
            this.grid = grid;
        }

        @Override
        public Holder<Biome> getBiome(int quartX, int quartY, int quartZ) {
            int x = grid ? (quartX << 2) : (quartX << 2);
            int z = quartZ << 2;
            // Shifting left by 2 turns quarts into blocks, and shifting right by 4 gives 16-block
            // cells, so the index steps by one per cell along either axis. Example: quartX 5 and
            // quartZ -3 give blocks 20 and -12, cells 1 and -1, and index 0.
            int index = ((x >> 4) + (z >> 4)) % biomes.size();
            // Java's % keeps the dividend's sign, so a cell sum of -3 with two biomes gives -1,
            // which is corrected to 1.
            if (index < 0) index += biomes.size();
            return biomes.get(index);
        }
    }

    /** Generates biome areas using a zoom-layered selection. */
    public static class Layered extends ListController {
        private final int zoomscale;
        private BiomeLayers layers;

        Layered(List<ResourceKey<Biome>> keys, int zoomscale) {
            super(keys);
            this.zoomscale = zoomscale;
        }

        @Override
        public void init(HolderLookup.Provider registries, long seed) {
            super.init(registries, seed);
            // Built after super.init so it receives the resolved biome count. getBiome uses the
            // value from layers.get directly as the list index.
            this.layers = new BiomeLayers(seed, biomes.size(), zoomscale);
        }

        @Override
        public Holder<Biome> getBiome(int quartX, int quartY, int quartZ) {
            return biomes.get(layers.get(quartX, quartZ));
        }
    }

    /**
     * Vanilla's own biome routing, driven by the overworld multi-noise source.
     */
    public static class Native implements BiomeController {
        private MultiNoiseBiomeSource source;
        /**
         * Both fields stay null until init, because they need the registries and seed passed
         * there.
         */
        private Climate.Sampler sampler;

        @Override
        public void init(HolderLookup.Provider registries, long seed) {
            Holder<MultiNoiseBiomeSourceParameterList> parameters = registries
                    .lookupOrThrow(Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST)
                    .getOrThrow(MultiNoiseBiomeSourceParameterLists.OVERWORLD);
            this.source = MultiNoiseBiomeSource.createFromPreset(parameters);

            RandomState randomState = RandomState.create(
                    registries.lookupOrThrow(Registries.NOISE),
                    seed,
                    registries.lookupOrThrow(Registries.NOISE_SETTINGS).getOrThrow(NoiseGeneratorSettings.OVERWORLD).value()
            );
            this.sampler = randomState.createClimateSampler(SamplerContext.EMPTY_UNCACHED);
        }

        @Override
        public Stream<Holder<Biome>> getPossibleBiomes() {
            return source.possibleBiomes().stream();
        }

        @Override
        public Holder<Biome> getBiome(int quartX, int quartY, int quartZ) {
            // Never sample below quart Y 15.
            quartY = Math.max(quartY, 15);
            // The sampler turns quart coordinates into a climate point, and the multi-noise source
            // picks the biome that matches it.
            return source.getNoiseBiome(sampler.sample(quartX, quartY, quartZ));
        }
    }
}
