// Stand-in: a pool of elements drawn uniformly, one list entry per draw.
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.ArrayList;
import java.util.List;

public class StructureTemplatePool {
    public final List<StructurePoolElement> templates;

    public StructureTemplatePool(List<StructurePoolElement> templates) {
        this.templates = new ArrayList<>(templates);
    }

    public enum Projection {
        RIGID
    }
}
