/*
 * Holds the block states of one 16 by 16 by 256 chunk column during generation, starting as all
 * air, plus optional biome marks for each column. Writes outside y 0 to 255 are dropped, and reads
 * there give air. Unless inBiomeDecoration is set, a write passes through the added filters in
 * insertion order, and each non-null result replaces the state handed to the next filter.
 */
package com.galnetec.worldsinink.api.world.logic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ChunkPrimer {
    public static final int HEIGHT = 256;
    private static final BlockState AIR = Blocks.AIR.defaultBlockState();

    private final BlockState[] data = new BlockState[16 * 16 * HEIGHT];
    private final List<PrimerFilter> filters = new ArrayList<>();
    public boolean inBiomeDecoration = false;
    @Nullable
    private Holder<Biome>[] biomeMarks;
    @Nullable
    private int[] biomeMarkY;

    public ChunkPrimer() {
        Arrays.fill(data, AIR);
    }

    /**
     * 8 y bits, then 4 z bits, then 4 x bits
     */
    private static int index(int x, int y, int z) {
        // x and z are not range-checked and must be 0 to 15; for example, x 1, y 5, z 2 gives 4096
        // + 512 + 5 = 4613.
        return (x << (8 + 4)) | (z << 8) | y;
    }

    public BlockState getBlockState(int x, int y, int z) {
        if (y < 0 || y >= HEIGHT)
            return AIR;

        return this.data[index(x, y, z)];
    }

    public void setBlockState(int x, int y, int z, BlockState state) {
        if (y < 0 || y >= HEIGHT)
            return;

        BlockState s = state;
        if (!inBiomeDecoration) {
            for (PrimerFilter filter : this.filters) {
                BlockState s1 = filter.filter(x, y, z, s);
                if (s1 != null)
                    s = s1;
            }
        }
        this.data[index(x, y, z)] = s;
    }

    public void markBiome(int x, int z, int fromY, Holder<Biome> biome) {
        if (this.biomeMarks == null) {
            // Both arrays are created together on the first mark, so hasBiomeMarks stays false
            // until then.
            this.biomeMarks = new Holder[16 * 16];
            this.biomeMarkY = new int[16 * 16];
        }
        int i = (x << 4) | z;
        // The lowest fromY seen for a column is kept while the latest biome replaces the earlier
        // one; marks at 60 then 40 leave 40.
        this.biomeMarkY[i] = this.biomeMarks[i] == null ? fromY : Math.min(this.biomeMarkY[i], fromY);
        this.biomeMarks[i] = biome;
    }

    @Nullable
    public Holder<Biome> getMarkedBiome(int x, int z) {
        return this.biomeMarks == null
                ? null
                : this.biomeMarks[(x << 4) | z];
    }

    public int getMarkedBiomeY(int x, int z) {
        return this.biomeMarkY == null
                ? 0
                : this.biomeMarkY[(x << 4) | z];
    }

    public boolean hasBiomeMarks() {
        return this.biomeMarks != null;
    }

    public void addFilter(PrimerFilter filter) {
        this.filters.add(filter);
    }

    /**
     * Scans from the top down and returns -1 when the whole column is air.
     */
    public int findGroundBlockIdx(int x, int z) {
        for (int y = HEIGHT - 1; y >= 0; --y) {
            if (!this.data[index(x, y, z)].isAir())
                return y;
        }
        return -1;
    }
}
