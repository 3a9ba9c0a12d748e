// Stand-in: a level's chunk filler; the base fills biomes from its source, leaves terrain empty and places structures.
package net.minecraft.world.level.chunk;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.densityfunction.SamplerContext;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class ChunkGenerator {
    private static final StructureTemplateManager TEMPLATES = new StructureTemplateManager();

    protected final BiomeSource biomeSource;
    @Nullable
    private ChunkGeneratorStructureState structureState;

    protected ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    protected abstract MapCodec<? extends ChunkGenerator> codec();

    public BiomeSource getBiomeSource() {
        return biomeSource;
    }

    /** Builds the structure placement state; the last one built is kept for decoration. */
    public ChunkGeneratorStructureState createState(HolderLookup<StructureSet> structureSets, RandomState randomState, long seed) {
        ChunkGeneratorStructureState state = new ChunkGeneratorStructureState(randomState, seed,
                structureSets.listElements().<Holder<StructureSet>>map(h -> h).toList());
        this.structureState = state;
        return state;
    }

    public CompletableFuture<ChunkAccess> createBiomes(RandomState randomState, Blender blender,
                                                       StructureManager structureManager, ChunkAccess chunk) {
        // Minecraft hands the biome source and the climate sampler to fillBiomesFromNoise. Here
        // the sampler goes into a resolver made by the biome source.
        chunk.fillBiomesFromNoise(biomeSource.createResolver(randomState.sampler()));
        // The future is already complete when returned, while Minecraft's version runs the fill on
        // a background executor.
        return CompletableFuture.completedFuture(chunk);
    }

    public CompletableFuture<ChunkAccess> buildTerrain(ChunkAccess chunk, Blender blender, RandomState randomState,
                                                       StructureManager structureManager, BiomeManager biomeManager,
                                                       @Nullable WorldGenRegion region, Set<Holder<Biome>> biomes) {
        return CompletableFuture.completedFuture(chunk);
    }

    /**
     * What a level runs for a chunk it creates: biomes, then terrain. The level then calls
     * applyBiomeDecoration, but not from inside another chunk's decoration, so writes that spill into
     * new neighbours do not cascade.
     */
    public void fillChunk(ChunkAccess chunk, RandomState randomState, StructureManager structureManager, BiomeManager biomeManager) {
        createBiomes(randomState, Blender.empty(), structureManager, chunk).join();
        buildTerrain(chunk, Blender.empty(), randomState, structureManager, biomeManager, null, Set.of()).join();
    }

    /** Places the structures whose sets start in this chunk; vanilla features are not rebuilt. */
    public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {
        ChunkGeneratorStructureState state = structureState;
        if (state == null) return;
        ChunkPos pos = chunk.getPos();
        for (Holder<StructureSet> set : state.possibleStructureSets()) {
            if (!set.value().isStartChunk(state.getLevelSeed(), pos.x(), pos.z())) continue;
            WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
            random.setDecorationSeed(state.getLevelSeed(), pos.getMinBlockX(), pos.getMinBlockZ());
            Structure structure = set.value().pick(random);
            if (structure != null) placeStructure(level, structure, pos, state.randomState(), state.getLevelSeed(), structureManager);
        }
    }

    /**
     * Lays out a structure started in a chunk and places each piece whole, in a box of the piece's columns over the
     * full height (neighbouring chunks included).
     * Returns false when the structure finds no start there.
     */
    public boolean placeStructure(WorldGenLevel level, Structure structure, ChunkPos pos, RandomState randomState, long seed,
                                  StructureManager structureManager) {
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        random.setDecorationSeed(seed, pos.getMinBlockX(), pos.getMinBlockZ());
        Structure.GenerationContext context = new Structure.GenerationContext(this, randomState, TEMPLATES, random, seed,
                pos, level);
        Optional<StructurePiecesBuilder> pieces = structure.generate(context);
        if (pieces.isEmpty() || pieces.get().pieces().isEmpty()) return false;
        BlockPos pivot = pos.getWorldPosition();
        for (StructurePiece piece : pieces.get().pieces()) {
            BoundingBox b = piece.getBoundingBox();
            BoundingBox column = new BoundingBox(b.minX(), level.getMinY(), b.minZ(), b.maxX(), level.getMaxY(), b.maxZ());
            piece.postProcess(level, structureManager, this, random, column, pos, pivot);
        }
        return true;
    }

    /**
     * Empty here, but abstract in Minecraft, as is addDebugScreenInfo.
     */
    public void spawnOriginalMobs(WorldGenRegion region) {
    }

    /**
     * These are fixed values here. In Minecraft, getGenDepth, getSeaLevel and getMinY are
     * abstract, so each generator supplies its own.
     */
    public int getGenDepth() {
        return 384;
    }

    public int getSeaLevel() {
        return 63;
    }

    public int getMinY() {
        return -64;
    }

    /**
     * Abstract in Minecraft. This stub reports the bottom for every column, and getBaseColumn
     * gives an empty column.
     */
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState) {
        return getMinY();
    }

    public int getFirstOccupiedHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState) {
        return getBaseHeight(x, z, type, level, randomState) - 1;
    }

    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState randomState) {
        return new NoiseColumn(getMinY(), new BlockState[0]);
    }

    public void addDebugScreenInfo(List<String> info, RandomState randomState, BlockPos pos, SamplerContext context) {
    }
}
