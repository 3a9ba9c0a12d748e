// Stand-in: a dripstone spike with its tip direction and thickness.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.SpeleothemThickness;

public class PointedDripstoneBlock extends Block {
    public static final EnumProperty<Direction> TIP_DIRECTION = EnumProperty.create("vertical_direction", Direction.class,
            Direction.UP, Direction.DOWN);
    public static final EnumProperty<SpeleothemThickness> THICKNESS = EnumProperty.create("thickness", SpeleothemThickness.class);

    public PointedDripstoneBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // There is no waterlogged property and no falling or dripping behaviour, unlike
        // Minecraft's pointed dripstone.
        builder.add(TIP_DIRECTION, THICKNESS);
    }
}
