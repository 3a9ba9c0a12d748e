// Stand-in: the structure sets a generator may place, with the seed they are placed by.
package net.minecraft.world.level.chunk;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public class ChunkGeneratorStructureState {
    private final RandomState randomState;
    private final long seed;
    private final List<Holder<StructureSet>> structureSets;

    /**
     * Minecraft builds this through static factory methods rather than a public constructor. This
     * stub only stores what it is given, copying the set list.
     */
    public ChunkGeneratorStructureState(RandomState randomState, long seed,
                                        List<Holder<StructureSet>> structureSets) {
        this.randomState = randomState;
        this.seed = seed;
        this.structureSets = List.copyOf(structureSets);
    }

    public List<Holder<StructureSet>> possibleStructureSets() {
        return structureSets;
    }

    public RandomState randomState() {
        return randomState;
    }

    public long getLevelSeed() {
        return seed;
    }
}
