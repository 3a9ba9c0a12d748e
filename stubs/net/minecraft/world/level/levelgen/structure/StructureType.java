// Stand-in: a registered kind of structure, known by its codec.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;

@FunctionalInterface
public interface StructureType<S extends Structure> {
    MapCodec<S> codec();
}
