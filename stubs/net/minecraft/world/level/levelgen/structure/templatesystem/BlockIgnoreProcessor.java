// Stand-in: a processor that skips template blocks of some kind; only the structure-block form is named.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class BlockIgnoreProcessor extends StructureProcessor {
    public static final BlockIgnoreProcessor STRUCTURE_BLOCK = new BlockIgnoreProcessor();

    private BlockIgnoreProcessor() {
    }
}
