/*
 * Builds world symbols that hand terrain alterations, chunk populators and structure sets to an
 * AgeDirector when their registerLogic runs. Alteration and Populate each hold a factory that is
 * called once per registration with the director and seed, so block and biome choices made through
 * popBlock or popBiome happen at registration rather than per chunk. Skylands registers its own
 * filter that strips low terrain and fluids, and it also changes the cloud height and the horizon.
 * Structures only forwards structure set keys. Each static factory method pairs an identifier with
 * one generator setup.
 */
package com.galnetec.worldsinink.symbol.symbols;

import com.galnetec.worldsinink.api.symbol.BlockCategory;
import com.galnetec.worldsinink.api.symbol.BlockDescriptor;
import com.galnetec.worldsinink.api.symbol.ModifierUtils;
import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.api.world.logic.ChunkPrimer;
import com.galnetec.worldsinink.api.world.logic.Populator;
import com.galnetec.worldsinink.api.world.logic.PrimerFilter;
import com.galnetec.worldsinink.api.world.logic.TerrainAlteration;
import com.galnetec.worldsinink.symbol.SymbolBase;
import com.galnetec.worldsinink.symbol.modifiers.SymbolBiome;
import com.galnetec.worldsinink.world.gen.IslandUndersides;
import com.galnetec.worldsinink.world.gen.MapGenBigTree;
import com.galnetec.worldsinink.world.gen.MapGenCavesAge;
import com.galnetec.worldsinink.world.gen.MapGenFloatingIslands;
import com.galnetec.worldsinink.world.gen.MapGenRavineAge;
import com.galnetec.worldsinink.world.gen.MapGenSpheresAge;
import com.galnetec.worldsinink.world.gen.NoiseGeneratorOctaves;
import com.galnetec.worldsinink.world.gen.WorldFeatures;

import java.util.Random;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.MonsterRoomFeature;
import net.minecraft.world.level.levelgen.feature.OreFeature;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockMatchTest;
import net.minecraft.world.level.levelgen.structure.templatesystem.RuleTest;
import net.minecraft.world.level.levelgen.structure.templatesystem.TagMatchTest;

/** Terrain features: cave variants, generation tweaks, population and structures. */
public final class SymbolFeatures {
    private SymbolFeatures(){}

    /**
     * Asks ModifierUtils.popBlockMatching for a block in any of the given categories and uses its
     * blockstate, or the fallback when that call returns null, so callers always get a usable
     * state.
     */
    private static BlockState popBlock(AgeDirector controller, BlockState fallback, BlockCategory... categories) {
        BlockDescriptor block = ModifierUtils.popBlockMatching(controller, categories);
        return block != null ? block.blockstate : fallback;
    }

    /* Terrain alterations */

    public static class Alteration extends SymbolBase {
        /**
         * Called with the director and seed inside registerLogic; whatever alteration it returns
         * is registered as-is.
         */
        private final BiFunction<AgeDirector, Long, TerrainAlteration> factory;
        private final int instability;

        public Alteration(Identifier id, int instability, BiFunction<AgeDirector, Long, TerrainAlteration> factory) {
            super(id);
            this.factory = factory;
            this.instability = instability;
        }

        /**
         * The count argument is ignored and the value fixed at construction is returned; every
         * factory in this class passes 0.
         */
        @Override public int instabilityModifier(int count) { return instability; }
        @Override public void registerLogic(AgeDirector controller, long seed) {
            controller.registerInterface(factory.apply(controller, seed));
        }
    }

    public static Alteration caves(Identifier id) {
        return new Alteration(id, 0, (c, seed) -> {
            return new MapGenCavesAge(seed, 15, 40, Blocks.AIR.defaultBlockState());
        });
    }

    public static Alteration ravines(Identifier id) {
        return new Alteration(id, 0, (c, seed) -> {
            return new MapGenRavineAge(seed, Blocks.AIR.defaultBlockState());
        });
    }

    public static Alteration tendrils(Identifier id) {
        return new Alteration(id, 0, (c, seed) -> {
            // Same cave generator as caves, but with 18 in place of 40, and the carved shape is
            // filled with a popped structure block (oak log by default) instead of air.
            return new MapGenCavesAge(seed, 15, 18, popBlock(c, Blocks.OAK_LOG.defaultBlockState(), BlockCategory.STRUCTURE));
        });
    }

    public static Alteration spheres(Identifier id) {
        return new Alteration(id, 0, (c, seed) -> {
            return new MapGenSpheresAge(seed, popBlock(c, Blocks.COBBLESTONE.defaultBlockState(), BlockCategory.STRUCTURE));
        });
    }

    public static Alteration hugeTrees(Identifier id) {
        return new Alteration(id, 0, (c, seed) -> {
            return new MapGenBigTree(seed);
        });
    }

    /** Floating islands in a single biome, with undersides. */
    public static Alteration floatingIslands(Identifier id) {
        return new Alteration(id, 0, (c, seed) -> {
            // A popped biome takes priority; only when none is available is one picked by
            // SymbolBiome.getRandomBiome from a Random seeded with the age seed.
            ResourceKey<Biome> biome = ModifierUtils.popBiome(c);
            if (biome == null) biome = SymbolBiome.getRandomBiome(new Random(seed));
            BlockState state = popBlock(c, Blocks.STONE.defaultBlockState(), BlockCategory.STRUCTURE);
            // IslandUndersides is registered here as a side effect, before
            // Alteration.registerLogic registers the returned islands generator.
            c.registerInterface(new IslandUndersides(110));
            // Copied into a final local because biome is reassigned above and so cannot be
            // captured by the lambda.
            ResourceKey<Biome> key = biome;
            // One-element array used as a mutable cache captured by the supplier; the biome is
            // resolved on the first call and reused afterwards, and a null result is retried on
            // the next call.
            Holder<Biome>[] resolved = new Holder[1];
            return new MapGenFloatingIslands(seed, () -> {
                if (resolved[0] == null) {
                    resolved[0] = BiomeLookup.resolve(key);
                }

                return resolved[0];
            }, state);
        });
    }

    /* Skylands */

    public static class Skylands extends SymbolBase {
        public Skylands(Identifier id) { super(id); }
        @Override public void registerLogic(AgeDirector controller, long seed) {
            // Seeded from controller.getSeed() rather than the seed argument, with 7 octaves.
            NoiseGeneratorOctaves noise = new NoiseGeneratorOctaves(RandomSource.create(controller.getSeed()), 7);
            controller.registerInterface(new TerrainAlteration() {
                // No carving happens here; all of the work is done by the generation filter below.
                @Override public void alterTerrain(int chunkX, int chunkZ, ChunkPrimer primer) {}
                @Override public PrimerFilter getGenerationFilter(int chunkX, int chunkZ, ChunkPrimer primer) {
                    // One 16x16 noise sample per column at the chunk's block origin; the filter
                    // indexes it as (x << 4) | z, so x and z must be local 0–15 coordinates, e.g.
                    // x=3, z=5 reads index 53.
                    double[] skyNoise = noise.generateNoiseOctaves(null, chunkX * 16, chunkZ * 16, 16, 16, 1.0, 1.0, 1.0);

                    return (x, y, z, state) -> {
                        // Air is passed through before any noise lookup.
                        if (state.isAir()) return state;

                        // Base height 76 plus the noise truncated toward zero, e.g. noise 9.7
                        // gives 85 and noise -3.2 gives 73; every non-air block at or below that
                        // height becomes air.
                        int cutoff = 64 + 12 + (int) skyNoise[(x << 4) | z];

                        if (y <= cutoff) {
                            return Blocks.AIR.defaultBlockState();
                        }

                        // Remove fluids
                        if (!state.getFluidState().isEmpty()) return Blocks.AIR.defaultBlockState();
                        return state;
                    };
                }
            });

            controller.setCloudHeight(42.5f);
            controller.setHorizon(0.0d);
        }
    }

    /* Population (lakes / formations / dungeons / ores) */

    public static class Populate extends SymbolBase {
        @FunctionalInterface public interface Factory {
            Populator create(AgeDirector controller, long seed);
        }

        private final Factory factory;

        public Populate(Identifier id, Factory factory) {
            super(id);
            this.factory = factory;
        }

        /**
         * The factory runs once per registration, and the Populator it returns is registered
         * directly; every populator below returns false.
         */
        @Override public void registerLogic(AgeDirector controller, long seed) {
            controller.registerInterface(factory.create(controller, seed));
        }
    }

    public static Populate lakesSurface(Identifier id) {
        return new Populate(id, (c, seed) -> {
            BlockState fluid = popBlock(c, Blocks.WATER.defaultBlockState(), BlockCategory.FLUID);

            return (l, r, x, z, v) -> {
                // Runs on roughly one call in four, and only when v is false; y is uniform over
                // 0–255 and x and z are offset up to 15 from the chunk origin.
                if (!v && r.nextInt(4) == 0) {
                    BlockPos pos = new BlockPos(x + r.nextInt(16), r.nextInt(256), z + r.nextInt(16));
                    WorldFeatures.lake(l, r, pos, fluid);
                }

                return false;
            };
        });
    }

    public static Populate lakesDeep(Identifier id) {
        return new Populate(id, (c, seed) -> {
            // Fluid or gas categories are accepted, with lava as the fallback.
            BlockState fluid = popBlock(c, Blocks.LAVA.defaultBlockState(), BlockCategory.FLUID, BlockCategory.GAS);

            return (l, r, x, z, v) -> {
                if (!v && r.nextInt(8) == 0) {
                    // The nested roll skews depth low: the inner bound is 8–255, so if the inner
                    // roll is 20, y falls in 0–27.
                    int y = r.nextInt(r.nextInt(248) + 8);

                    // Below sea level the lake is always placed; at or above it, the lake is
                    // placed only on a further one-in-ten roll.
                    if (y < c.getSeaLevel() || r.nextInt(10) == 0) {
                        BlockPos pos = new BlockPos(x + r.nextInt(16), y, z + r.nextInt(16));
                        WorldFeatures.lake(l, r, pos, fluid);
                    }
                }

                return false;
            };
        });
    }

    public static Populate crystalFormations(Identifier id) {
        return new Populate(id, (c, seed) -> {
            BlockState state = popBlock(c, WorldFeatures.defaultCrystal(), BlockCategory.CRYSTAL);

            return (l, r, x, z, v) -> {
                // One in fifteen calls, skipped when v is true; only x and z are chosen here.
                if (!v && r.nextInt(15) == 0) {
                    WorldFeatures.crystalFormation(l, r, x + r.nextInt(16), z + r.nextInt(16), state);
                }

                return false;
            };
        });
    }

    public static Populate spikes(Identifier id) {
        return new Populate(id, (c, seed) -> {
            BlockState state = popBlock(c, Blocks.STONE.defaultBlockState(), BlockCategory.STRUCTURE);

            return (l, r, x, z, v) -> {
                if (!v && r.nextInt(18) == 0) {
                    int bx = x + r.nextInt(16), bz = z + r.nextInt(16);
                    // The spike base sits at the WORLD_SURFACE_WG heightmap value of the chosen
                    // column.
                    BlockPos pos = new BlockPos(bx, l.getHeight(Heightmap.Types.WORLD_SURFACE_WG, bx, bz), bz);
                    WorldFeatures.spike(l, r, pos, state);
                }

                return false;
            };
        });
    }

    public static Populate obelisks(Identifier id) {
        return new Populate(id, (c, seed) -> {
            BlockState state = popBlock(c, Blocks.OBSIDIAN.defaultBlockState(), BlockCategory.STRUCTURE);

            return (l, r, x, z, v) -> {
                // One in 128 calls, and v is not checked; offsets are limited to 0–11 on each
                // axis.
                if (r.nextInt(128) == 0) {
                    int bx = x + r.nextInt(12), bz = z + r.nextInt(12);
                    BlockPos pos = new BlockPos(bx, l.getHeight(Heightmap.Types.WORLD_SURFACE_WG, bx, bz), bz);
                    WorldFeatures.obelisk(l, pos, state);
                }

                return false;
            };
        });
    }

    /**
     * One shared MonsterRoomFeature is used by every dungeons populator.
     */
    private static final MonsterRoomFeature DUNGEON = new MonsterRoomFeature();

    public static Populate dungeons(Identifier id) {
        return new Populate(id, (c, seed) -> {
            return (l, r, x, z, v) -> {
                // Eight placement attempts per call regardless of v, each at a random y in 0–255.
                for (int i = 0; i < 8; i++) {
                    BlockPos pos = new BlockPos(x + r.nextInt(16), r.nextInt(256), z + r.nextInt(16));
                    DUNGEON.place(l, l.getLevel().getChunkSource().getGenerator(), r, pos);
                }

                return false;
            };
        });
    }

    public static Populate denseOres(Identifier id) {
        return new Populate(id, (c, seed) -> {
            return (l, r, x, z, v) -> {
                // The rule tests are rebuilt on each call; stone ores replace blocks tagged as
                // stone-ore replaceable, and quartz replaces only netherrack.
                RuleTest stone = new TagMatchTest(BlockTags.STONE_ORE_REPLACEABLES);
                RuleTest netherrack = new BlockMatchTest(Blocks.NETHERRACK);
                // Arguments are attempts per call, target rule, ore block, vein size, minY and
                // maxY.
                ore(l, r, x, z, 20, stone, Blocks.COAL_ORE, 16, 0, 128);
                ore(l, r, x, z, 20, stone, Blocks.IRON_ORE, 8, 0, 64);
                ore(l, r, x, z, 2, stone, Blocks.GOLD_ORE, 8, 0, 32);
                ore(l, r, x, z, 8, stone, Blocks.REDSTONE_ORE, 7, 0, 16);
                ore(l, r, x, z, 1, stone, Blocks.DIAMOND_ORE, 7, 0, 16);
                ore(l, r, x, z, 1, stone, Blocks.LAPIS_ORE, 6, 0, 16);
                ore(l, r, x, z, 6, stone, Blocks.EMERALD_ORE, 1, 4, 32);
                ore(l, r, x, z, 10, netherrack, Blocks.NETHER_QUARTZ_ORE, 13, 10, 256);
                return false;
            };
        });
    }

    /**
     * Builds one OreFeature and places it times times; y is drawn from [minY, maxY), e.g. emerald
     * with 4 and 32 lands on 4–31, so maxY must exceed minY because their difference is the
     * nextInt bound.
     */
    private static void ore(WorldGenLevel level, RandomSource rand, int x, int z, int times,
                            RuleTest target, Block ore, int size, int minY, int maxY) {
        OreFeature feature = new OreFeature(target, ore.defaultBlockState(), size);

        for (int i = 0; i < times; i++) {
            BlockPos pos = new BlockPos(
                    x + rand.nextInt(16),
                    rand.nextInt(maxY - minY) + minY,
                    z + rand.nextInt(16)
            );
            feature.place(level, level.getLevel().getChunkSource().getGenerator(), rand, pos);
        }
    }

    /* Structures */

    public static class Structures extends SymbolBase {
        /**
         * Keys are kept exactly as passed to the varargs constructor.
         */
        private final ResourceKey<StructureSet>[] sets;

        @SafeVarargs
        public Structures(Identifier id, ResourceKey<StructureSet>... sets) {
            super(id);
            this.sets = sets;
        }

        @Override public int instabilityModifier(int count) {
            // Adds 100 instability only when count exceeds 3, so a count of 4 yields 100 and a
            // count of 3 yields 0.
            return count > 3 ? 100 : 0;
        }

        @Override public void registerLogic(AgeDirector controller, long seed) {
            // Each key is forwarded to the director in array order.
            for (ResourceKey<StructureSet> set : sets) {
                controller.addStructureSet(set);
            }
        }
    }
}
