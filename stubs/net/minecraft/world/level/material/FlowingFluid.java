// Stand-in: a fluid with a source form, whose legacy block is a liquid block.
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class FlowingFluid extends Fluid {
    private final Supplier<Block> block;

    public FlowingFluid(Supplier<Block> block) {
        this.block = block;
    }

    /** The still (source) form; here each fluid is its own source. */
    public Fluid getSource() {
        return this;
    }

    @Override
    protected BlockState createLegacyBlock(FluidState state) {
        return block.get().defaultBlockState();
    }
}
