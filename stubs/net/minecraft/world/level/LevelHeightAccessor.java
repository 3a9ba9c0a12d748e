// Stand-in: the vertical build range of a level, and its 16-block sections.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelHeightAccessor {
    int getMinY();

    int getHeight();

    /** Inclusive top. */
    default int getMaxY() {
        return getMinY() + getHeight() - 1;
    }

    default boolean isOutsideBuildHeight(int y) {
        return y < getMinY() || y > getMaxY();
    }

    default boolean isOutsideBuildHeight(BlockPos pos) {
        return isOutsideBuildHeight(pos.getY());
    }
}
