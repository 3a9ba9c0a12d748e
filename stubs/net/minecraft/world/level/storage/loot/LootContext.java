// Stand-in: a loot roll in progress: its parameters and random source.
package net.minecraft.world.level.storage.loot;

import javax.annotation.Nullable;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;

    public LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    public RandomSource getRandom() {
        return random;
    }

    public boolean hasParameter(LootContextParam<?> param) {
        return params.hasParameter(param);
    }

    @Nullable
    public <T> T getParameter(LootContextParam<T> param) {
        return params.getParameter(param);
    }
}
