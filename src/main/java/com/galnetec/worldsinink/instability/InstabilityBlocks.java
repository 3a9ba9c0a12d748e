package com.galnetec.worldsinink.instability;

import com.galnetec.worldsinink.WorldsInInkConfig;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** This class maintains a list of blocks that mark an area as "unstable", grouped under keys with their factors.
 * It does not do any actual tracking; see {@link ChunkProfiler} for that.
 */
public final class InstabilityBlocks {

    private InstabilityBlocks() {}

    /**
     * accessible is scaled by each layer's accessibility, while everywhere applies whatever the
     * layer density.
     */
    public record Factors(float accessible, float everywhere) {}

    /**
     * Insertion order is kept, so getKeys iterates in the order keys were first watched.
     */
    private static final Map<String, Factors> factors = new LinkedHashMap<>();
    /**
     * A block maps to one key only. Watching it again under another key replaces the mapping.
     */
    private static final Map<Block, String> keys = new HashMap<>();

    public static void watch(String key, float accessible, float everywhere, Block... blocks) {
        factors.put(key, new Factors(accessible, everywhere));
        for (Block block : blocks) keys.put(block, key);
    }

    /** Gets the key the block of a given block state was registered under via {@link #watch}.
     *
     * @return Key associated with this block state, if any.
     */
    @Nullable
    public static String getKey(BlockState state) {
        return keys.get(state.getBlock());
    }

    public static Set<String> getKeys() {
        return factors.keySet();
    }

    /**
     * Returns null for a key that was never watched.
     */
    public static Factors getFactors(String key) {
        return factors.get(key);
    }

    /** Gets the configured baseline for this key, which is subtracted from its instability share.
     *
     * @return Baseline for this key.
     */
    public static int getBaseline(String key) {
        return WorldsInInkConfig.getInstabilityBaseline(key);
    }
}
