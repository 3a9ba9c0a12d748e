// Stand-in: the data-driven entries reloaded with the server's data, here looked up in the registries.
package net.minecraft.server;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() {
    }

    public static class Holder {
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return BuiltInRegistries.registry(Registries.LOOT_TABLE).getValue(key);
        }
    }
}
