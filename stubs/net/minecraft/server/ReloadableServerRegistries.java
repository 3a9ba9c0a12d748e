// Stand-in: the data-driven entries reloaded with the server's data: registered ones, else the data files on the classpath.
package net.minecraft.server;

import com.mojang.serialization.JavaOps;
import java.util.ArrayList;
import java.util.List;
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
    private static final Map<Identifier, LootTable> FILES = new ConcurrentHashMap<>();

    public static class Holder {
        /**
         * A registered table, else the data file data/NAMESPACE/loot_table/PATH.json, else EMPTY; with the pools of the
         * tables that NeoForge's global loot modifiers of type add_table add to it.
         */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            LootTable table = BuiltInRegistries.registry(Registries.LOOT_TABLE).getValue(key);
            if (table == null) table = FILES.computeIfAbsent(key.identifier(), id -> {
                String json = readData(id.getNamespace() + "/loot_table/" + id.getPath());
                return json == null ? LootTable.EMPTY : LootTable.DIRECT_CODEC.parse(JavaOps.INSTANCE, JsonText.parse(json)).getOrThrow();
            });
            // Pools of added tables are merged into the returned table here, where NeoForge
            // applies add_table modifiers only as loot is generated and leaves the table
            // unchanged.
            for (Identifier added : addedTables(key.identifier())) {
                table = table.withPoolsOf(getLootTable(ResourceKey.create(Registries.LOOT_TABLE, added)));
            }
            return table;
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Identifier> addedTables(Identifier id) {
        List<Identifier> added = new ArrayList<>();
        String list = readData("neoforge/loot_modifiers/global_loot_modifiers");
        if (list == null) return added;
        for (Object entry : (List<Object>) ((Map<String, Object>) JsonText.parse(list)).get("entries")) {
            Identifier name = Identifier.parse((String) entry);
            Map<String, Object> modifier = (Map<String, Object>) JsonText.parse(readData(name.getNamespace() + "/loot_modifiers/" + name.getPath()));
            boolean matches = "neoforge:add_table".equals(modifier.get("type"));
            for (Object condition : (List<Object>) modifier.getOrDefault("conditions", List.of())) {
                Map<String, Object> c = (Map<String, Object>) condition;
                // Any condition other than loot_table_id fails the modifier here, where NeoForge
                // tests every loot condition.
                matches &= "neoforge:loot_table_id".equals(c.get("condition")) && id.equals(Identifier.parse((String) c.get("loot_table_id")));
            }
            if (matches) added.add(Identifier.parse((String) modifier.get("table")));
        }
        return added;
    }

    private static String readData(String path) {
        return ClasspathResources.read("data", Pattern.compile(Pattern.quote(path + ".json"))).values().stream().findFirst().orElse(null);
    }
}
