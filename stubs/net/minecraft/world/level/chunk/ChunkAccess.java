// Stand-in: a column of block sections with per-quart biomes; heights are read by scanning the blocks.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class ChunkAccess {
    protected final ChunkPos chunkPos;
    private final int minY;
    private final int height;
    protected final LevelChunkSection[] sections;
    @SuppressWarnings("unchecked")
    private final Holder<Biome>[] biomes;
    private volatile boolean unsaved;

    @SuppressWarnings("unchecked")
    protected ChunkAccess(ChunkPos pos, int minY, int height) {
        this.chunkPos = pos;
        this.minY = minY;
        this.height = height;
        this.sections = new LevelChunkSection[height >> 4];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
        this.biomes = new Holder[16 * (height >> 2)];
    }

    public ChunkPos getPos() {
        return chunkPos;
    }

    public int getMinY() {
        return minY;
    }

    public int getMinBuildHeight() {
        return minY;
    }

    /** Inclusive top. */
    public int getMaxY() {
        return minY + height - 1;
    }

    public int getSectionIndex(int y) {
        return (y >> 4) - (minY >> 4);
    }

    public int getSectionYFromSectionIndex(int index) {
        return index + (minY >> 4);
    }

    public LevelChunkSection getSection(int index) {
        return sections[index];
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    public BlockState getBlockState(BlockPos pos) {
        int y = pos.getY();
        if (y < minY || y >= minY + height) return net.minecraft.world.level.block.Blocks.AIR.defaultBlockState();
        return sections[getSectionIndex(y)].getBlockState(pos.getX() & 15, y & 15, pos.getZ() & 15);
    }

    /** Writes a state and returns the old one; outside the height range nothing is written. */
    public BlockState setBlockState(BlockPos pos, BlockState state) {
        int y = pos.getY();
        if (y < minY || y >= minY + height) return net.minecraft.world.level.block.Blocks.AIR.defaultBlockState();
        // The chunk is marked unsaved even when the state is unchanged. Minecraft's LevelChunk
        // returns null for an unchanged state and also updates heightmaps and block entities,
        // which this stub does not.
        unsaved = true;
        return sections[getSectionIndex(y)].setBlockState(pos.getX() & 15, y & 15, pos.getZ() & 15, state);
    }

    /** One above the highest block in the column passing the heightmap's test, or the bottom when none does. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // Minecraft reads this from heightmaps kept current on each block change. This stub scans
        // down from the top instead, jumping over sections that hold only air, so a call can cost
        // one test per block of the column.
        for (int y = getMaxY(); y >= minY; y--) {
            LevelChunkSection section = sections[getSectionIndex(y)];
            if (section.hasOnlyAir()) {
                y = (getSectionYFromSectionIndex(getSectionIndex(y)) << 4);
                continue;
            }
            if (type.isOpaque().test(section.getBlockState(x & 15, y & 15, z & 15))) return y + 1;
        }
        return minY;
    }

    private int biomeIndex(int qx, int qy, int qz) {
        int quarts = height >> 2;
        int y = Math.max(0, Math.min(quarts - 1, qy - QuartPos.fromBlock(minY)));
        return (y << 4) | ((qz & 3) << 2) | (qx & 3);
    }

    public Holder<Biome> getNoiseBiome(int qx, int qy, int qz) {
        return biomes[biomeIndex(qx, qy, qz)];
    }

    /** Fills every quart of the chunk from the resolver, in absolute quart coordinates. */
    public void fillBiomesFromNoise(BiomeResolver resolver) {
        int qx0 = QuartPos.fromBlock(chunkPos.getMinBlockX());
        int qz0 = QuartPos.fromBlock(chunkPos.getMinBlockZ());
        int qy0 = QuartPos.fromBlock(minY);
        Holder<Biome>[] filled = biomes.clone();
        for (int qy = 0; qy < height >> 2; qy++)
            for (int qz = 0; qz < 4; qz++)
                for (int qx = 0; qx < 4; qx++)
                    filled[(qy << 4) | (qz << 2) | qx] = resolver.getNoiseBiome(qx0 + qx, qy0 + qy, qz0 + qz);
        System.arraycopy(filled, 0, biomes, 0, biomes.length);
        unsaved = true;
    }

    public void markUnsaved() {
        unsaved = true;
    }

    public boolean isUnsaved() {
        return unsaved;
    }

    public boolean tryMarkSaved() {
        boolean was = unsaved;
        unsaved = false;
        return was;
    }
}
