// Stand-in: the growing end of a hanging or climbing plant, with its age.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class GrowingPlantHeadBlock extends Block {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 25);

    public GrowingPlantHeadBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }
}
