// Stand-in: what a piece needs when it is saved or loaded.
package net.minecraft.world.level.levelgen.structure.pieces;

public record StructurePieceSerializationContext() {
}
