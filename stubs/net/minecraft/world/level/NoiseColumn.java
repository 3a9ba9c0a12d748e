// Stand-in: one column of block states from a generator (nothing reads it here).
package net.minecraft.world.level;

import net.minecraft.world.level.block.state.BlockState;

public final class NoiseColumn {
    public NoiseColumn(int minY, BlockState[] column) {
    }
}
