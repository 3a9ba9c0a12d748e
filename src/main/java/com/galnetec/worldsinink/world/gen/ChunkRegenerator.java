package com.galnetec.worldsinink.world.gen;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.chunk.UpgradeData;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.blending.Blender;

/**
 * Regenerates already generated terrain in place. Builds fresh
 * {@linkplain ProtoChunk protochunks} through the age's generator and copies
 * the new terrain and biomes onto the existing chunks block by block.
 */
public final class ChunkRegenerator
{

    private ChunkRegenerator() { }

    /**
     * Regenerates every chunk within {@code radius} chunks of
     * {@code center}. Biomes are rebuilt alongside the terrain and resent
     * to the clients.
     *
     * @return how many chunks were regenerated
     */
    public static int regenerate(ServerLevel level, ChunkPos center, int radius)
    {
        // Only age generators can rebuild terrain here; any other generator is rejected before any
        // chunk is touched.
        if (!(level.getChunkSource().getGenerator() instanceof AgeChunkGenerator generator)) {
            throw new IllegalArgumentException("Not an age");
        }
        // Build and copy every chunk's new terrain and biomes first, then
        // decorate them all.
        List<ChunkAccess> chunks = new ArrayList<>();
        // Covers a square of (2 * radius + 1)² chunks, e.g. radius 2 gives 25; a negative radius
        // covers none and returns 0.
        for (int x = center.x() - radius; x <= center.x() + radius; x++) {
            for (int z = center.z() - radius; z <= center.z() + radius; z++) {
                LevelChunk chunk = level.getChunk(x, z);
                ProtoChunk fresh = new ProtoChunk(chunk.getPos(), UpgradeData.EMPTY, level,
                        level.palettedContainerFactory(), null);

                // Each stage is joined, so biomes exist before terrain is built over them and the
                // terrain is complete before it is copied.
                generator.createBiomes(
                        level.getChunkSource().randomState(), Blender.empty(),
                        level.structureManager(), fresh).join();
                fresh.setPersistedStatus(ChunkStatus.BIOMES);
                generator.buildTerrain(fresh, Blender.empty(),
                        level.getChunkSource().randomState(),
                        level.structureManager(), level.getBiomeManager(), null,
                        Set.of()).join();

                // Copying chunk by chunk before any decoration means a feature that spills into a
                // neighbour lands on new terrain, not on terrain a later copy would overwrite.
                copy(level, fresh, chunk);
                // New stone changes the surface: the heightmaps were computed
                // from the old terrain and must be recomputed before use.
                Heightmap.primeHeightmaps(chunk, EnumSet.of(
                        Heightmap.Types.OCEAN_FLOOR_WG, Heightmap.Types.WORLD_SURFACE_WG));
                chunks.add(chunk);
            }
        }
        for (ChunkAccess chunk : chunks) {
            generator.applyBiomeDecoration(level, chunk, level.structureManager());
        }
        // Send the new biomes to the clients.
        level.getChunkSource().chunkMap.resendBiomesForChunks(chunks);
        return chunks.size();
    }

    /**
     * Copies the fresh biomes and terrain onto an existing chunk, setting
     * every position whose block state differs. Block entities at those
     * positions are removed.
     */
    private static void copy(ServerLevel level, ProtoChunk from, LevelChunk to)
    {
        // Biomes are replaced before the blocks so both come from the same fresh chunk.
        to.fillBiomesFromNoise(from::getNoiseBiome);

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int minX = to.getPos().getMinBlockX();
        int minZ = to.getPos().getMinBlockZ();
        // Runs up to and including the top Y.
        for (int y = level.getMinY(); y < level.getMaxY() + 1; y++) {
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    pos.set(minX + x, y, minZ + z);
                    BlockState state = from.getBlockState(pos);
                    // Block states are shared instances, so a reference comparison finds every
                    // changed position; unchanged positions are left alone.
                    if (to.getBlockState(pos) != state) {
                        // Removed first so the old block entity does not outlive its block under
                        // the new state.
                        level.removeBlockEntity(pos);
                        // Clients are told of the change, and neighbour shapes are not updated.
                        level.setBlock(pos, state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
                    }
                }
            }
        }
    }

}
