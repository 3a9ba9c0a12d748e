// Stand-in: templates by id, created empty on first request and kept.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

public class StructureTemplateManager {
    private final Map<Identifier, StructureTemplate> templates = new ConcurrentHashMap<>();

    public StructureTemplate getOrCreate(Identifier id) {
        return templates.computeIfAbsent(id, k -> new StructureTemplate());
    }

    /** Template files are not read, so only templates made here before are found. */
    public java.util.Optional<StructureTemplate> get(Identifier id) {
        return java.util.Optional.ofNullable(templates.get(id));
    }
}
