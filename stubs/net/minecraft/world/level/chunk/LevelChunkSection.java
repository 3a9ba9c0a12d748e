// Stand-in: a 16x16x16 block of states, air where nothing was set.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final BlockState[] states = new BlockState[4096];
    private int nonAir;
    private int ticking;

    private static int index(int x, int y, int z) {
        return (y << 8) | (z << 4) | x;
    }

    public BlockState getBlockState(int x, int y, int z) {
        BlockState state = states[index(x & 15, y & 15, z & 15)];
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        return setBlockState(x, y, z, state, true);
    }

    /**
     * useLocks is ignored and acquire and release do nothing, whereas Minecraft's section locks
     * its block container. Here, writes from several threads are not guarded.
     */
    public BlockState setBlockState(int x, int y, int z, BlockState state, boolean useLocks) {
        int i = index(x & 15, y & 15, z & 15);
        BlockState old = states[i];
        boolean oldAir = old == null || old.isAir();
        boolean newAir = state == null || state.isAir();
        states[i] = state == Blocks.AIR.defaultBlockState() ? null : state;
        if (oldAir && !newAir) nonAir++;
        else if (!oldAir && newAir) nonAir--;
        if (old != null && old.isRandomlyTicking()) ticking--;
        if (state != null && state.isRandomlyTicking()) ticking++;
        return old == null ? Blocks.AIR.defaultBlockState() : old;
    }

    public void acquire() {
    }

    public void release() {
    }

    public boolean hasOnlyAir() {
        return nonAir == 0;
    }

    public boolean isRandomlyTicking() {
        return ticking > 0;
    }

    public boolean maybeHas(Predicate<BlockState> predicate) {
        if (nonAir < 4096 && predicate.test(Blocks.AIR.defaultBlockState())) return true;
        for (BlockState state : states)
            if (state != null && predicate.test(state)) return true;
        return false;
    }
}
