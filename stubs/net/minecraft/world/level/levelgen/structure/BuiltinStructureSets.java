// Stand-in: keys of the vanilla structure sets the mod names.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Holds only eight of vanilla's structure set keys, each built under the minecraft namespace as
 * vanilla's are.
 */
public final class BuiltinStructureSets {
    public static final ResourceKey<StructureSet> VILLAGES = key("villages");
    public static final ResourceKey<StructureSet> DESERT_PYRAMIDS = key("desert_pyramids");
    public static final ResourceKey<StructureSet> IGLOOS = key("igloos");
    public static final ResourceKey<StructureSet> JUNGLE_TEMPLES = key("jungle_temples");
    public static final ResourceKey<StructureSet> SWAMP_HUTS = key("swamp_huts");
    public static final ResourceKey<StructureSet> MINESHAFTS = key("mineshafts");
    public static final ResourceKey<StructureSet> STRONGHOLDS = key("strongholds");
    public static final ResourceKey<StructureSet> NETHER_COMPLEXES = key("nether_complexes");

    private static ResourceKey<StructureSet> key(String name) {
        return ResourceKey.create(Registries.STRUCTURE_SET, Identifier.withDefaultNamespace(name));
    }
}
