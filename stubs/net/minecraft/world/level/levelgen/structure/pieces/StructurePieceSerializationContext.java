// Stand-in: what a piece needs when it is saved or loaded.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public record StructurePieceSerializationContext(StructureTemplateManager structureTemplateManager) {
}
