// Stand-in: a rule applied to template blocks as they are placed; templates are empty here, so none runs.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public abstract class StructureProcessor {
}
