// Stand-in: places a vein of ore: a random walk of up to size blocks replacing those the target accepts.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.templatesystem.RuleTest;

/**
 * Replaces accepted blocks along a random walk of size steps, whereas vanilla's ore feature fills
 * a rounded blob between two points.
 */
public class OreFeature {
    private final RuleTest target;
    private final BlockState state;
    private final int size;

    public OreFeature(RuleTest target, BlockState state, int size) {
        this.target = target;
        this.state = state;
        this.size = size;
    }

    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(origin.getX(), origin.getY(), origin.getZ());
        boolean placed = false;
        for (int i = 0; i < size; i++) {
            if (pos.getY() >= level.getMinY() && target.test(level.getBlockState(pos), random)) {
                level.setBlock(pos, state, 2);
                placed = true;
            }
            pos.move(random.nextInt(3) - 1, random.nextInt(3) - 1, random.nextInt(3) - 1);
        }
        return placed;
    }
}
