// Stand-in: a pool element of one named template.
package net.minecraft.world.level.levelgen.structure.pools;

/**
 * Keeps only a name, with no processor list.
 */
public class SinglePoolElement extends StructurePoolElement {
    private final String template;

    protected SinglePoolElement(String template, StructureTemplatePool.Projection projection) {
        super(projection);
        this.template = template;
    }

    @Override
    public String toString() {
        return "Single[" + template + "]";
    }
}
