// Stand-in: a vine that clings to the top and the four sides of its space.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class VineBlock extends Block {
    /**
     * These face properties are built here rather than filtered from PipeBlock's shared set as in
     * Minecraft, and nothing here spreads or checks support.
     */
    private static final Map<Direction, BooleanProperty> FACES = new EnumMap<>(Direction.class);

    static {
        for (Direction d : Direction.values())
            if (d != Direction.DOWN) FACES.put(d, BooleanProperty.create(d.name().toLowerCase(Locale.ROOT)));
    }

    public VineBlock(Properties properties) {
        super(properties);
        BlockState state = defaultBlockState();
        for (BooleanProperty p : FACES.values()) state = state.setValue(p, false);
        registerDefaultState(state);
    }

    public static BooleanProperty getPropertyForFace(Direction face) {
        return FACES.get(face);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACES.values().toArray(new BooleanProperty[0]));
    }
}
