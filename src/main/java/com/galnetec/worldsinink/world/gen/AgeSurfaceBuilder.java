/*
 * Rewrites primer columns to fit their biome after the raw terrain is generated. getSurface picks
 * a top and filler block pair from biome tags and substrings of the biome id's path, and the first
 * match wins. buildColumn then walks a column from the top down; for each run of stone that begins
 * below air, it writes the top block, a noise-dependent number of filler blocks, or gravel for
 * runs that start far below sea level, and it extends sand with a short sandstone layer.
 */
package com.galnetec.worldsinink.world.gen;

import com.galnetec.worldsinink.api.world.logic.ChunkPrimer;

import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Applies biome surfaces to primer columns: the biome's top and filler blocks
 * at the surface, gravel deep in underwater columns and sandstone under sand.
 */
public final class AgeSurfaceBuilder {

    private AgeSurfaceBuilder() {
    }

    private static final BlockState AIR = Blocks.AIR.defaultBlockState();
    private static final BlockState STONE = Blocks.STONE.defaultBlockState();
    private static final BlockState GRAVEL = Blocks.GRAVEL.defaultBlockState();

    public record Surface(BlockState top, BlockState filler) {
    }

    /** Top/filler block for a biome, chosen by biome tags and by the path of the
     * biome's id. */
    public static Surface getSurface(Holder<Biome> biome) {
        // An unbound holder yields an empty path, so only the tag checks below can match it.
        final String path = biome.unwrapKey().map(key -> key.identifier().getPath()).orElse("");
        // Order decides overlaps: the nether and end tags come first, and among names the earlier
        // check wins, e.g. lukewarm_ocean contains warm_ocean and gets sand, and badlands is
        // tested before desert.
        if (biome.is(BiomeTags.IS_NETHER)) {
            if (path.contains("soul"))
                return new Surface(Blocks.SOUL_SAND.defaultBlockState(), Blocks.SOUL_SOIL.defaultBlockState());
            if (path.contains("crimson"))
                return new Surface(Blocks.CRIMSON_NYLIUM.defaultBlockState(), Blocks.NETHERRACK.defaultBlockState());
            if (path.contains("warped"))
                return new Surface(Blocks.WARPED_NYLIUM.defaultBlockState(), Blocks.NETHERRACK.defaultBlockState());
            if (path.contains("basalt"))
                return new Surface(Blocks.BASALT.defaultBlockState(), Blocks.BLACKSTONE.defaultBlockState());
            return new Surface(Blocks.NETHERRACK.defaultBlockState(), Blocks.NETHERRACK.defaultBlockState());
        }
        if (biome.is(BiomeTags.IS_END))
            return new Surface(Blocks.END_STONE.defaultBlockState(), Blocks.END_STONE.defaultBlockState());
        if (path.contains("badlands"))
            return new Surface(Blocks.RED_SAND.defaultBlockState(), Blocks.DYED_TERRACOTTA.orange().defaultBlockState());
        if (path.contains("desert") || biome.is(BiomeTags.IS_BEACH) || path.contains("warm_ocean"))
            return new Surface(Blocks.SAND.defaultBlockState(), Blocks.SAND.defaultBlockState());
        if (path.contains("stony") || path.contains("peaks"))
            return new Surface(STONE, STONE);
        if (path.contains("mushroom"))
            return new Surface(Blocks.MYCELIUM.defaultBlockState(), Blocks.DIRT.defaultBlockState());
        if (path.contains("mangrove"))
            return new Surface(Blocks.MUD.defaultBlockState(), Blocks.MUD.defaultBlockState());
        if (path.contains("old_growth") && path.contains("taiga"))
            return new Surface(Blocks.PODZOL.defaultBlockState(), Blocks.DIRT.defaultBlockState());
        // Reached only by oceans and rivers whose names matched nothing above, such as cold_ocean.
        if (biome.is(BiomeTags.IS_OCEAN) || biome.is(BiomeTags.IS_RIVER))
            return new Surface(Blocks.SAND.defaultBlockState(), Blocks.DIRT.defaultBlockState());
        return new Surface(Blocks.GRASS_BLOCK.defaultBlockState(), Blocks.DIRT.defaultBlockState());
    }

    /**
     * Rewrites a primer column by biome: the top stone block of each solid run
     * gets the biome's surface block and the blocks below it the filler, to a
     * noise-dependent depth; runs that start deep under the sea level get gravel.
     */
    public static void buildColumn(ChunkPrimer primer, int x, int z, Holder<Biome> biome,
                                   int seaLevel, BlockState seaBlock,
                                   double noise, RandomSource rand) {
        Surface surface = getSurface(biome);
        BlockState top = surface.top();
        BlockState filler = surface.filler();

        // -1 means no stone run is in progress; an air block resets it so the next stone starts a
        // new run.
        int depth = -1;
        // For example, noise 6.0 gives 6/3+3 plus under 0.25, truncated to 5; noise -9.5 gives
        // about -0.17 to 0.08, truncated to 0, which turns the surface off.
        final int maxDepth = (int) (noise / 3.0 + 3.0 + rand.nextDouble() * 0.25);
        for (int y = 255; y >= 0; y--) {
            final BlockState state = primer.getBlockState(x, y, z);
            if (state.isAir()) {
                depth = -1;
                continue;
            }
            // Other blocks, such as water, neither reset the run nor get replaced.
            if (!state.is(Blocks.STONE))
                continue;
            if (depth == -1) {
                if (maxDepth <= 0) {
                    top = AIR;
                    filler = STONE;
                } else if (y >= seaLevel - 4 && y <= seaLevel + 1) {
                    top = surface.top();
                    filler = surface.filler();
                }
                if (y < seaLevel && top.isAir())
                    top = seaBlock;
                depth = maxDepth;
                // With sea level 63 and maxDepth 4, a run whose top is at y=62 or above gets the
                // top block, one below y=52 gets gravel, and one from 52 to 61 starts with filler.
                if (y >= seaLevel - 1) {
                    primer.setBlockState(x, y, z, top);
                } else if (y < seaLevel - 7 - maxDepth) {
                    top = AIR;
                    filler = STONE;
                    primer.setBlockState(x, y, z, GRAVEL);
                } else {
                    primer.setBlockState(x, y, z, filler);
                }
            } else if (depth > 0) {
                --depth;
                primer.setBlockState(x, y, z, filler);
                // Sand filler is followed by 0..3 sandstone blocks; since sandstone is not sand,
                // this extends the run only once.
                if (depth == 0 && filler.is(Blocks.SAND)) {
                    depth = rand.nextInt(4);
                    filler = Blocks.SANDSTONE.defaultBlockState();
                }
            }
        }
    }
}
