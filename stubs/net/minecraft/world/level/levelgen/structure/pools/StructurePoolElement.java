// Stand-in: an element a template pool can draw.
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.function.Function;

/**
 * Drops the projection, which vanilla's pool elements keep.
 */
public abstract class StructurePoolElement {
    protected StructurePoolElement(StructureTemplatePool.Projection projection) {
    }

    public static Function<StructureTemplatePool.Projection, SinglePoolElement> single(String template) {
        return projection -> new SinglePoolElement(template, projection);
    }
}
