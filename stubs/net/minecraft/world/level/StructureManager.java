// Stand-in: the structure lookup handed to generation steps; the mod only passes it along.
package net.minecraft.world.level;

public class StructureManager {
}
