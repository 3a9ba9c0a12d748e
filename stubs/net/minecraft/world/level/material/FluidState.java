// Stand-in: the fluid in a block space (none, or a source of one fluid).
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public boolean isEmpty() {
        return fluid.isEmpty();
    }

    public BlockState createLegacyBlock() {
        return fluid.createLegacyBlock(this);
    }
}
