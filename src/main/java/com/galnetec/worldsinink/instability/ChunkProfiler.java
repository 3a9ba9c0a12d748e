/*
 * Builds a per-layer profile of profiled chunks and turns it into an instability score. profile
 * adds each chunk's non-empty sections into per-layer accessibility sums and per-key counts of
 * watched blocks. calculateSplit weights each key's block density by how open each layer is on
 * average, and calculateInstability subtracts configured baselines and sums the shares. The score
 * is cached until 100 more chunks are profiled, and the totals persist through the codec via load
 * and save.
 */
package com.galnetec.worldsinink.instability;

import com.mojang.serialization.Codec;
import com.galnetec.worldsinink.WorldsInInk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class ChunkProfiler extends SavedData {

    public static final String ID = "worldsinink_chunk_profile";

    /** Data loading and conversion logic. */
    public static final Codec<ChunkProfiler> CODEC = CompoundTag.CODEC.xmap(ChunkProfiler::load, profiler -> profiler.save(new CompoundTag()));
    public static final SavedDataType<ChunkProfiler> TYPE = new SavedDataType<>(WorldsInInk.id("chunk_profile"), ChunkProfiler::new, CODEC);

    /** Minimum chunk count to calculate instability. */
    public static final int MIN_CHUNKS = 400;

    /** Minimum number of chunks before factoring in a known instability-related block. */
    private static final int MIN_BLOCK_CHUNKS = 100;

    /** Number of layers to profile. */
    private static final int LAYERS = 384;

    /**
     * Number of profiled chunks; it divides the layer sums into per-chunk averages.
     */
    private int count;

    /** Cumulative accessibility per layer: air counts as 0, {@link InstabilityBlocks} and blocks that don't block
     * motion count as 1, all other blocks count as 2. */
    private long[] solid = new long[LAYERS];

    /**
     * Per watched key, the count of matching blocks at each layer, with the array created on first
     * occurrence.
     */
    private final Map<String, long[]> blocks = new HashMap<>();

    /**
     * Value of count at the last computed score; -1 means nothing is cached yet.
     */
    private int cachedAt = -1;

    private int cached;

    public synchronized int getCount() {
        return count;
    }

    public synchronized void profile(LevelChunk chunk) {
        int minY = chunk.getMinBuildHeight();
        LevelChunkSection[] sections = chunk.getSections();
        for (int i = 0; i < sections.length; ++i) {
            LevelChunkSection section = sections[i];
            if (section.hasOnlyAir()) continue;
            // Layer index measured from the world bottom, so minY -64 and section Y -4 give baseY
            // 0.
            int baseY = chunk.getSectionYFromSectionIndex(i) * 16 - minY;
            for (int y = 0; y < 16; ++y) {
                int layer = baseY + y;
                if (layer < 0 || layer >= LAYERS) continue;
                for (int z = 0; z < 16; ++z)
                    for (int x = 0; x < 16; ++x) {
                        BlockState state = section.getBlockState(x, y, z);
                        int accessibility = state.isAir() ? 0 : 2;
                        String key = InstabilityBlocks.getKey(state);
                        if (key != null) {
                            blocks.computeIfAbsent(key, k -> new long[LAYERS])[layer]++;
                            // Watched blocks count as 1 whether or not they block motion.
                            accessibility = 1;
                        }
                        if (accessibility == 2 && !state.blocksMotion()) accessibility = 1;
                        solid[layer] += accessibility;
                    }
            }
        }
        ++count;
        // Marks the saved data as changed so the new totals get written.
        setDirty();
    }

    public synchronized int calculateInstability() {
        if (count < MIN_CHUNKS) return 0;
        // Between recomputations the cached score is returned, even though count keeps growing.
        if (cachedAt >= 0 && count - cachedAt < MIN_BLOCK_CHUNKS) return cached;
        float instability = 0;
        for (var entry : calculateSplit().entrySet()) {
            float val = entry.getValue();
            // Baselines apply only to positive shares and clamp at zero, so share 3.4 with
            // baseline 5 adds 0, while zero or negative shares add unchanged.
            if (val > 0) val = Math.max(0, val - InstabilityBlocks.getBaseline(entry.getKey()));
            instability += val;
        }
        cachedAt = count;
        cached = Math.round(instability);
        return cached;
    }

    /** Unlike {@link #calculateInstability()}, this is not cached, so don't call this regularly. */
    public synchronized Map<String, Float> calculateSplit() {
        Map<String, Float> split = new HashMap<>();
        if (count == 0) return split;
        float[] averages = new float[LAYERS];
        float minimum = 1;
        for (int y = 0; y < LAYERS; ++y) {
            // Divides by 2 (the per-block maximum), the chunk count and 256 blocks per layer,
            // giving a fraction from 0 to 1.
            averages[y] = solid[y] / (2F * count) / 256;
            minimum = Math.min(minimum, averages[y]);
        }
        float[] rounded = new float[LAYERS];
        float groundsum = 0;
        int groundcount = 0;
        for (int y = 0; y < LAYERS; ++y) {
            // Measured against the emptiest layer and rounded to two decimals, so average 0.634
            // with minimum 0.01 gives 0.62.
            rounded[y] = Math.round(100 * Math.max(0, averages[y] - minimum)) / 100.0F;
            if (rounded[y] > 0) {
                groundsum += rounded[y];
                ++groundcount;
            }
        }
        // Ground is the mean of the nonzero rounded layers, or 0 if there are none.
        float ground = groundcount == 0 ? 0 : groundsum / groundcount;
        for (var key : InstabilityBlocks.getKeys()) {
            long[] layers = blocks.get(key);
            if (layers == null || count < MIN_BLOCK_CHUNKS) continue;
            var factors = InstabilityBlocks.getFactors(key);
            float total = 0;
            for (int y = 0; y < LAYERS; ++y) {
                // Layers more solid than ground weigh 1 minus their solidity, and the others weigh
                // fully.
                float accessibility = rounded[y] > ground ? 1 - rounded[y] : 1;
                // Watched blocks per chunk at this layer.
                float val = (float) layers[y] / count;
                total += (val * accessibility * factors.accessible()) + (val * factors.everywhere());
            }
            split.put(key, total);
        }
        return split;
    }

    @SuppressWarnings("unused")
    private static ChunkProfiler load(CompoundTag tag) {
        var profiler = new ChunkProfiler();
        profiler.count = tag.getInt("Count");
        long[] solid = tag.getLongArray("Solid");
        // Arrays of any other length are ignored and the zeroed default is kept; block arrays are
        // filtered the same way.
        if (solid.length == LAYERS) profiler.solid = solid;
        var blocks = tag.getCompound("Blocks");
        for (String key : blocks.getAllKeys()) {
            long[] layers = blocks.getLongArray(key);
            if (layers.length == LAYERS) profiler.blocks.put(key, layers);
        }
        return profiler;
    }

    @SuppressWarnings("unused")
    public synchronized CompoundTag save(CompoundTag tag) {
        tag.putInt("Count", count);
        tag.putLongArray("Solid", solid);

        var blocktag = new CompoundTag();
        // Each key becomes its own long-array entry.
        blocks.forEach(blocktag::putLongArray);
        tag.put("Blocks", blocktag);

        return tag;
    }
}
