// Stand-in: the parameters of one loot roll.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final Map<LootContextParam<?>, Object> params;

    private LootParams(Map<LootContextParam<?>, Object> params) {
        this.params = Map.copyOf(params);
    }

    public boolean hasParameter(LootContextParam<?> param) {
        return params.containsKey(param);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getParameter(LootContextParam<T> param) {
        return (T) params.get(param);
    }

    public static class Builder {
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        /**
         * The level is ignored in this stub; Minecraft's builder keeps it for the built
         * parameters.
         */
        public Builder(ServerLevel level) {
        }

        public <T> Builder withParameter(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        public <T> Builder withOptionalParameter(LootContextParam<T> param, @Nullable T value) {
            if (value != null) params.put(param, value);
            return this;
        }

        /** Throws when a parameter the set requires is missing. */
        public LootParams create(LootContextParamSet set) {
            for (LootContextParam<?> required : set.required())
                if (!params.containsKey(required))
                    throw new IllegalArgumentException("Missing required loot parameter " + required);
            return new LootParams(params);
        }
    }
}
