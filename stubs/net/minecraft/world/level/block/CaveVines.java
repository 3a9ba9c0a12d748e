// Stand-in: the berry property shared by both cave vine blocks.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public interface CaveVines {
    BooleanProperty BERRIES = BooleanProperty.create("berries");
}
