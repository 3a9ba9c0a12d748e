// Stand-in: a loaded advancement: its id and, per criterion name, the trigger id it waits for.
package net.minecraft.advancements;

import java.util.Map;
import net.minecraft.resources.Identifier;

public record AdvancementHolder(Identifier id, Map<String, Identifier> criteria) {
}
