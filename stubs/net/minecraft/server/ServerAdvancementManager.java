// Stand-in: the advancements read from data/*/advancement/*.json on the classpath.
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ClasspathResources;
import net.minecraft.util.JsonText;

public class ServerAdvancementManager {
    private static final Pattern FILE = Pattern.compile("([^/]+)/advancement/(.+)\\.json");
    private final Map<Identifier, AdvancementHolder> advancements = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public ServerAdvancementManager() {
        ClasspathResources.read("data", FILE).forEach((path, json) -> {
            Matcher m = FILE.matcher(path);
            m.matches();
            Identifier id = Identifier.fromNamespaceAndPath(m.group(1), m.group(2));
            Map<String, Identifier> criteria = new LinkedHashMap<>();
            // Only each criterion's trigger id is kept, dropping display, parent, rewards,
            // requirements and trigger conditions, which Minecraft parses.
            Object c = ((Map<String, Object>) JsonText.parse(json)).get("criteria");
            if (c instanceof Map<?, ?> map)
                map.forEach((name, criterion) -> {
                    if (criterion instanceof Map<?, ?> cm && cm.get("trigger") instanceof String trigger)
                        criteria.put((String) name, Identifier.parse(trigger));
                });
            advancements.put(id, new AdvancementHolder(id, criteria));
        });
    }

    public AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return advancements.values();
    }
}
