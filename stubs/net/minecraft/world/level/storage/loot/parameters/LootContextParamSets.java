// Stand-in: the loot roll kinds the mod uses.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public final class LootContextParamSets {
    public static final LootContextParamSet BLOCK = new LootContextParamSet(Set.of(LootContextParams.ORIGIN, LootContextParams.BLOCK_STATE));
    public static final LootContextParamSet CHEST = new LootContextParamSet(Set.of(LootContextParams.ORIGIN));
}
