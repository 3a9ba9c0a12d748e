// Stand-in: the part of a server level that a generation step for one chunk may touch; reads and writes go to the level.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;
    private final ChunkPos center;

    public WorldGenRegion(ServerLevel level, ChunkPos center) {
        this.level = level;
        this.center = center;
    }

    public ChunkPos getCenter() { return center; }

    @Override public ServerLevel getLevel() { return level; }
    @Override public long getSeed() { return level.getSeed(); }
    @Override public int getMinY() { return level.getMinY(); }
    @Override public int getHeight() { return level.getHeight(); }
    @Override public int getSeaLevel() { return level.getSeaLevel(); }
    @Override public RandomSource getRandom() { return level.getRandom(); }
    @Override public BlockState getBlockState(BlockPos pos) { return level.getBlockState(pos); }
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return level.getBlockEntity(pos); }
    /**
     * Any chunk comes from the level; Minecraft's region throws for one outside the chunks it was
     * given.
     */
    @Override public ChunkAccess getChunk(int x, int z) { return level.getChunk(x, z); }
    @Override public int getHeight(Heightmap.Types type, int x, int z) { return level.getHeight(type, x, z); }
    @Override public Holder<Biome> getBiome(BlockPos pos) { return level.getBiome(pos); }
    /**
     * Written straight to the level wherever pos is; Minecraft's region returns false outside the
     * chunks it may write.
     */
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) { return level.setBlock(pos, state, flags); }
    @Override public boolean removeBlock(BlockPos pos, boolean moved) { return level.removeBlock(pos, moved); }
    @Override public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) { return level.destroyBlock(pos, drop, breaker); }
    @Override public boolean addFreshEntity(Entity entity) { return level.addFreshEntity(entity); }
}
