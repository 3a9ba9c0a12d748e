// Stand-in: the loot context parameters the mod names.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.phys.Vec3;

/**
 * Only four parameters here; the game's class also has THIS_ENTITY, TOOL and others.
 */
public final class LootContextParams {
    public static final LootContextParam<Vec3> ORIGIN = new LootContextParam<>("origin");
    public static final LootContextParam<net.minecraft.world.level.block.state.BlockState> BLOCK_STATE = new LootContextParam<>("block_state");
    public static final LootContextParam<net.minecraft.world.level.block.entity.BlockEntity> BLOCK_ENTITY = new LootContextParam<>("block_entity");
    public static final LootContextParam<Boolean> ADDITIONAL_COST_COMPONENT_ALLOWED =
            new LootContextParam<>("additional_cost_component_allowed");
}
