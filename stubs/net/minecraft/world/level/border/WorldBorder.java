// Stand-in: the square edge of a level, centred on the origin.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private static final int HALF_SIZE = 29_999_984;

    public boolean isWithinBounds(BlockPos pos) {
        return pos.getX() >= -HALF_SIZE && pos.getX() < HALF_SIZE && pos.getZ() >= -HALF_SIZE && pos.getZ() < HALF_SIZE;
    }
}
