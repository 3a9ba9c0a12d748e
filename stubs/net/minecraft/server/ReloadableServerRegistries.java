// Stand-in: the data-driven entries reloaded with the server's data: registered ones, else the data files on the classpath.
package net.minecraft.server;

import com.mojang.serialization.JavaOps;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.ClasspathResources;
import net.minecraft.util.JsonText;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() {
    }

    private static final Map<Identifier, LootTable> FILES = new ConcurrentHashMap<>();

    public static class Holder {
        /** A registered table, else the data file data/NAMESPACE/loot_table/PATH.json, else EMPTY. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            LootTable table = BuiltInRegistries.registry(Registries.LOOT_TABLE).getValue(key);
            if (table != null) return table;
            return FILES.computeIfAbsent(key.location(), id -> {
                String json = ClasspathResources.read("data", Pattern.compile(Pattern.quote(id.getNamespace() + "/loot_table/" + id.getPath() + ".json")))
                        .values().stream().findFirst().orElse(null);
                return json == null ? LootTable.EMPTY : LootTable.DIRECT_CODEC.parse(JavaOps.INSTANCE, JsonText.parse(json)).getOrThrow();
            });
        }
    }
}
