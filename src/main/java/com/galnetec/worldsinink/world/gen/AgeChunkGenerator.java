/*
 * Generates an age's chunks by building a primer through its controller: terrain filters, terrain,
 * per-column biome surfaces, then terrain modification, all while holding the controller's lock.
 * buildTerrain copies that primer into the chunk, adds a bedrock-and-fill layer below y=0,
 * overrides biomes where the primer marked them, and lets the controller finalize the chunk.
 * Decoration runs the game's biome features and then the controller's populate step. Height
 * queries reuse primers from a small shared cache or build them from the controller's generation
 * biomes. Serialization stores only the age id and decodes to the generator already registered for
 * it.
 */
package com.galnetec.worldsinink.world.gen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.api.world.logic.ChunkPrimer;
import com.galnetec.worldsinink.world.AgeController;
import com.galnetec.worldsinink.world.AgeManager;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.QuartPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.RandomSupport;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.densityfunction.SamplerContext;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/**
 * A ChunkGenerator that builds each chunk through the age controller's terrain
 * pipeline into a {@link ChunkPrimer}, applies biome surfaces to it, and copies
 * the result into the chunk's block sections. The controller then populates the
 * chunk during decoration.
 */
public class AgeChunkGenerator extends ChunkGenerator {

    /**
     * Only the age id is written; decoding looks up the loaded generator rather than constructing
     * one.
     */
    public static final MapCodec<AgeChunkGenerator> CODEC =
            Codec.INT.fieldOf("age")
                    .xmap(AgeChunkGenerator::fromCodec, g -> g.ageId);

    /**
     * Shared block states; AIR is compared by reference when copying into sections.
     */
    private static final BlockState AIR = Blocks.AIR.defaultBlockState();
    private static final BlockState BEDROCK = Blocks.BEDROCK.defaultBlockState();
    private static final BlockState DEEPSLATE = Blocks.DEEPSLATE.defaultBlockState();

    /**
     * Reported world span: 384 blocks starting at y=-64, so the top block is y=319.
     */
    public static final int MIN_Y = -64;
    public static final int HEIGHT = 384;

    private final int ageId;
    private final AgeController controller;
    /**
     * Four-octave noise seeded from the controller's seed; buildPrimer samples it per column to
     * vary surface depth.
     */
    private final SimplexOctaves surfaceNoise;

    /** Fully built primers, cached so getBaseHeight/getBaseColumn can reuse them. */
    private final ConcurrentHashMap<Long, ChunkPrimer> primerCache = new ConcurrentHashMap<>();

    public AgeChunkGenerator(int ageId, AgeController controller, AgeBiomeSource biomeSource) {
        super(biomeSource);
        this.ageId = ageId;
        this.controller = controller;
        this.surfaceNoise = new SimplexOctaves(new WorldgenRandom(new LegacyRandomSource(controller.getSeed())), 4);
    }

    private static AgeChunkGenerator fromCodec(int ageId) {
        AgeChunkGenerator generator = AgeManager.getLoadedGenerator(ageId);
        if (generator == null)
            throw new IllegalStateException("Age " + ageId + " is not loaded");
        return generator;
    }

    public AgeController getController() {
        return controller;
    }

    @Override
    protected MapCodec<? extends ChunkGenerator> codec() {
        return CODEC;
    }

    // === Structures: vanilla structure sets, restricted to the controller's allowed sets ===

    @Override
    public ChunkGeneratorStructureState createState(HolderLookup<StructureSet> structureSets,
                                                    RandomState randomState, long seed) {
        // Only structure sets the controller allows are visible to the vanilla placement state,
        // through a filtering lookup.
        final Set<ResourceKey<StructureSet>> allowed = controller.getStructureSets();
        final HolderLookup<StructureSet> filtered = new FilteredStructureSetLookup(structureSets, allowed);
        return super.createState(filtered, randomState, seed);
    }

    // === Terrain pipeline ===

    /** Returns the biome at a block coordinate. */
    @FunctionalInterface
    private interface BiomeLookup {
        Holder<Biome> get(int blockX, int blockZ);
    }

    /**
     * Runs the controller's pipeline in a fixed order: filters are added before terrain is
     * generated, surfaces are applied to the raw terrain, and modifyTerrain sees the surfaced
     * result. Biomes come in as a parameter because chunk generation and height queries read them
     * from different places.
     */
    private ChunkPrimer buildPrimer(int chunkX, int chunkZ, BiomeLookup biomes) {
        final ChunkPrimer primer = new ChunkPrimer();
        // Holding the controller's monitor keeps this build from interleaving with other builds,
        // finalizeChunk and populate calls that this generator makes on the same controller.
        synchronized (controller) {
            controller.addTerrainFilters(primer, chunkX, chunkZ);
            controller.generateTerrain(chunkX, chunkZ, primer);

            // The flag is true only while surface columns are written and is cleared before
            // modifyTerrain runs.
            primer.inBiomeDecoration = true;
            // Seeded only from the chunk coordinates, so every rebuild of a chunk's primer, for
            // generation or for a height query, draws the same surface randomness.
            final RandomSource rand = RandomSource.create(chunkX * 341873128712L + chunkZ * 132897987541L);
            final BlockState seaBlock = Blocks.WATER.defaultBlockState();
            for (int x = 0; x < 16; x++)
                for (int z = 0; z < 16; z++) {
                    final int bx = chunkX * 16 + x;
                    final int bz = chunkZ * 16 + z;
                    // Noise is sampled at one sixteenth of block coordinates and scaled by 15
                    // before buildColumn turns it into a surface depth.
                    final double noise = surfaceNoise.getValue(bx * 0.0625, bz * 0.0625) * 15.0;
                    AgeSurfaceBuilder.buildColumn(primer, x, z, biomes.get(bx, bz),
                            controller.getSeaLevel(), seaBlock, noise, rand);
                }
            primer.inBiomeDecoration = false;

            controller.modifyTerrain(chunkX, chunkZ, primer);
        }
        return primer;
    }

    /** Builds (or fetches from cache) the primer using the controller's generation biomes. */
    private ChunkPrimer getOrBuildPrimer(int chunkX, int chunkZ) {
        // Chunk coordinates packed into one long serve as the cache key.
        final long key = ChunkPos.pack(chunkX, chunkZ);
        ChunkPrimer primer = primerCache.get(key);
        if (primer != null)
            return primer;
        // No chunk is available here, so biomes come from the controller's generation biomes at
        // quart resolution.
        primer = buildPrimer(chunkX, chunkZ,
                (x, z) -> controller.getGenerationBiome(QuartPos.fromBlock(x), QuartPos.fromBlock(z)));
        // The cache is bounded by clearing it completely once it exceeds 64 entries; evicted
        // primers are rebuilt on the next query.
        if (primerCache.size() > 64)
            primerCache.clear();
        primerCache.put(key, primer);
        return primer;
    }

    // === Chunk filling ===

    @Override
    public CompletableFuture<ChunkAccess> buildTerrain(ChunkAccess chunk, Blender blender,
                                                       RandomState randomState, StructureManager structureManager,
                                                       BiomeManager biomeManager, WorldGenRegion region,
                                                       Set<Holder<Biome>> biomes) {
        final ChunkPos pos = chunk.getPos();
        // Biomes are read from the chunk's own noise biomes at the quart holding y=64, one sample
        // per 4x4 block area.
        final ChunkPrimer primer = buildPrimer(pos.x(), pos.z(),
                (x, z) -> chunk.getNoiseBiome(QuartPos.fromBlock(x), QuartPos.fromBlock(64), QuartPos.fromBlock(z)));
        // Cache it so later height queries for this chunk reuse the same primer, within the same
        // bound of 64.
        if (primerCache.size() > 64)
            primerCache.clear();
        primerCache.put(pos.pack(), primer);
        // Blocks go in first, then the biome overrides, and finalizeChunk runs last, on the filled
        // chunk.
        copyIntoChunk(primer, chunk);
        applyBiomeMarks(primer, chunk);
        synchronized (controller) {
            controller.finalizeChunk(chunk, pos.x(), pos.z());
        }
        // All work is done on the calling thread; the returned future is already complete.
        return CompletableFuture.completedFuture(chunk);
    }

    /**
     * Copies the primer into the chunk's block sections (raw section writes, no
     * heightmap updates), then primes the chunk's worldgen heightmaps.
     */
    private static void copyIntoChunk(ChunkPrimer primer, ChunkAccess chunk) {
        final int minY = chunk.getMinY();
        final int maxY = Math.min(chunk.getMaxY() + 1, ChunkPrimer.HEIGHT); // primer only carries 256 blocks of height

        // Fill material per column for the part of the world below y=0.
        final BlockState[] underground = new BlockState[256];
        // The index puts x in the high four bits and z in the low four, e.g. x=3, z=5 gives 53.
        for (int x = 0; x < 16; x++)
            for (int z = 0; z < 16; z++)
                underground[(x << 4) | z] = undergroundFor(primer, x, z);

        // Seeded from the packed chunk position so the bedrock pattern repeats for the same chunk;
        // the draw order over y, then x, then z fixes which value each block gets.
        final RandomSource rand = RandomSource.create(chunk.getPos().pack());
        for (int y = minY; y < maxY; y++) {
            // Section lookup and acquire happen once per y level, around all 256 columns.
            final LevelChunkSection section = chunk.getSection(chunk.getSectionIndex(y));
            // The section is held for the whole inner loop, which is why setBlockState below
            // passes false for its lock flag.
            section.acquire();
            try {
                for (int x = 0; x < 16; x++)
                    for (int z = 0; z < 16; z++) {
                        final BlockState fill = underground[(x << 4) | z];
                        BlockState state;
                        if (y < 0) {
                            // Below y=0: a bedrock floor thinning out over the bottom
                            // five layers, the column's fill above it. Columns that
                            // are empty at y=0 stay empty.
                            if (fill == null)
                                continue;
                            // Distance above the world floor, e.g. y=-64 gives layer 0.
                            final int layer = y - minY;
                            // nextInt(5) gives 0..4, so layer 0 is always bedrock, layer 4 is
                            // bedrock one time in five, and layers 5 and up never are.
                            state = layer <= rand.nextInt(5) ? BEDROCK : fill;
                        } else {
                            state = primer.getBlockState(x, y, z);
                            // The primer's own bedrock floor is replaced by the fill,
                            // since the bedrock now sits below y=0.
                            if (fill != null && y < 8 && state.is(Blocks.BEDROCK))
                                state = fill;
                        }
                        // y & 15 is the block's y within its section, e.g. y=-61 gives 3.
                        if (state != AIR) // air is already the section's default
                            section.setBlockState(x, y & 15, z, state, false);
                    }
            } finally {
                section.release();
            }
        }
        // The raw section writes leave heightmaps untouched, so the two worldgen heightmaps are
        // computed here from the finished blocks.
        Heightmap.primeHeightmaps(chunk,
                EnumSet.of(Heightmap.Types.OCEAN_FLOOR_WG, Heightmap.Types.WORLD_SURFACE_WG));
    }

    /**
     * Overrides the chunk's biomes with the primer's marked biomes: a quart takes
     * the marked biome of a marked column inside it, from the lowest marker height
     * upward. Other quarts keep their noise biome.
     */
    private static void applyBiomeMarks(ChunkPrimer primer, ChunkAccess chunk) {
        // Without marks, the noise biomes already in the chunk stay as they are.
        if (!primer.hasBiomeMarks())
            return;
        // Quart coordinates of the chunk's corner, used to turn absolute quarts into primer
        // columns.
        final int baseQx = QuartPos.fromBlock(chunk.getPos().getMinBlockX());
        final int baseQz = QuartPos.fromBlock(chunk.getPos().getMinBlockZ());
        chunk.fillBiomesFromNoise((qx, qy, qz) -> {
            Holder<Biome> marked = null;
            int fromY = Integer.MAX_VALUE;
            // A quart covers a 4x4 block area, e.g. the second quart along x covers primer columns
            // 4 to 7.
            final int cx = (qx - baseQx) * 4;
            final int cz = (qz - baseQz) * 4;
            for (int x = cx; x < cx + 4; x++)
                for (int z = cz; z < cz + 4; z++) {
                    final Holder<Biome> biome = primer.getMarkedBiome(x, z);
                    if (biome == null)
                        continue;
                    // If several columns are marked, the biome of the last one scanned wins, while
                    // fromY takes the lowest marker height among them.
                    marked = biome;
                    fromY = Math.min(fromY, primer.getMarkedBiomeY(x, z));
                }
            // A quart spans blocks toBlock(qy) to toBlock(qy)+3 and takes the marked biome once
            // that span reaches fromY: with fromY=62, qy=15 covers 60..63 and is marked, while
            // qy=14 covers 56..59 and keeps the noise biome.
            if (marked == null || QuartPos.toBlock(qy) + 3 < fromY)
                return chunk.getNoiseBiome(qx, qy, qz);
            return marked;
        });
    }

    /** The block to fill this column with below y=0: the first non-bedrock block at
     * the bottom of the primer, or deepslate for stone and fluids; null when the
     * column is empty at y=0. */
    @Nullable
    private static BlockState undergroundFor(ChunkPrimer primer, int x, int z) {
        if (primer.getBlockState(x, 0, z).isAir())
            return null;
        // Only the bottom 16 blocks are scanned; reaching air first, or seeing nothing but
        // bedrock, falls through to deepslate.
        for (int y = 0; y < 16; y++) {
            final BlockState state = primer.getBlockState(x, y, z);
            if (state.isAir())
                break;
            if (!state.is(Blocks.BEDROCK)) {
                // Stone and any block holding a fluid map to deepslate; anything else, e.g. dirt
                // or sand, is carried down as it is.
                return !state.is(Blocks.STONE) && state.getFluidState().isEmpty() ? state : DEEPSLATE;
            }
        }
        return DEEPSLATE;
    }

    // === Decoration ===

    @Override
    public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {
        // A failure in the vanilla feature pass is logged and swallowed, so the controller's
        // populate step still runs for this chunk.
        try {
            super.applyBiomeDecoration(level, chunk, structureManager);
        } catch (RuntimeException e) {
            WorldsInInk.LOGGER.error("Biome decoration failed in age {} at {}", ageId, chunk.getPos(), e);
        }
        final ChunkPos pos = chunk.getPos();
        final WorldgenRandom rand = new WorldgenRandom(new LegacyRandomSource(level.getSeed()));
        // setDecorationSeed reseeds the random from the controller's seed and the chunk's minimum
        // corner, replacing the level-seed start, so population is repeatable per chunk.
        rand.setDecorationSeed(controller.getSeed(), pos.getMinBlockX(), pos.getMinBlockZ());
        synchronized (controller) {
            controller.populate(level, rand, pos.getMinBlockX(), pos.getMinBlockZ());
        }
    }

    @Override
    public void spawnOriginalMobs(WorldGenRegion region) {
        final ChunkPos chunkpos = region.getCenter();
        final BlockPos biomePos = chunkpos.getWorldPosition().atY(region.getMaxY());
        // The unique starting seed is overwritten by setDecorationSeed on the next line, so
        // spawning depends only on the region seed and the chunk corner.
        final WorldgenRandom rand = new WorldgenRandom(new LegacyRandomSource(RandomSupport.generateUniqueSeed()));
        rand.setDecorationSeed(region.getSeed(), chunkpos.getMinBlockX(), chunkpos.getMinBlockZ());
        NaturalSpawner.spawnMobsForChunkGeneration(region, biomePos, chunkpos, rand);
    }

    // === Height filling ===

    @Override
    public int getGenDepth() {
        return HEIGHT;
    }

    @Override
    public int getSeaLevel() {
        return controller.getSeaLevel();
    }

    @Override
    public int getMinY() {
        return MIN_Y;
    }

    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState) {
        // A cached primer may come from buildTerrain, built from the chunk's noise biomes, or from
        // getOrBuildPrimer, built from generation biomes.
        final ChunkPrimer primer = getOrBuildPrimer(x >> 4, z >> 4);
        // Scans down from y=255 only and returns one above the first block the heightmap type
        // counts, e.g. a top match at y=70 gives 71; blocks below y=0 are never checked.
        for (int y = 255; y >= 0; y--)
            if (type.isOpaque().test(primer.getBlockState(x & 15, y, z & 15)))
                return y + 1;
        return MIN_Y; // fully air — MIN_Y means the column is empty
    }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState randomState) {
        final ChunkPrimer primer = getOrBuildPrimer(x >> 4, z >> 4);
        // Below y=0 the column gets the same fill that copyIntoChunk uses, but as a solid run
        // without the bedrock floor.
        final BlockState fill = undergroundFor(primer, x & 15, z & 15);
        final BlockState[] states = new BlockState[HEIGHT];
        for (int i = 0; i < HEIGHT; i++) {
            // Array index i maps to y = MIN_Y + i, so indexes 0..63 are the part below y=0.
            final int y = MIN_Y + i;
            if (y < 0)
                states[i] = fill == null ? AIR : fill; // below y=0 only the column's fill
            else if (y < ChunkPrimer.HEIGHT)
                states[i] = primer.getBlockState(x & 15, y, z & 15);
            else
                states[i] = AIR;
        }
        return new NoiseColumn(MIN_Y, states);
    }

    @Override
    public void addDebugScreenInfo(List<String> info, RandomState randomState, BlockPos pos, SamplerContext context) {
        info.add("WorldsInInk age " + ageId + " (" + controller.getAgeData().getAgeName() + ")");
    }
}
