/*
 * Wraps a structure-set lookup so that listing and key lookup see only holders whose keys are in
 * allowed, while tag queries go straight to the parent.
 */
package com.galnetec.worldsinink.world.gen;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/**
 * A structure set lookup that only exposes a subset of a parent lookup's
 * entries; tag lookups are passed through unfiltered.
 */
record FilteredStructureSetLookup(
    HolderLookup<StructureSet> parent,
    Set<ResourceKey<StructureSet>> allowed
) implements HolderLookup<StructureSet> {

    @Override
    public Stream<Holder.Reference<StructureSet>> listElements() {
        return parent.listElements().filter(h -> allowed.contains(h.key()));
    }

    @Override
    public Stream<HolderSet.Named<StructureSet>> listTags() {
        return parent.listTags();
    }

    @Override
    public Optional<Holder.Reference<StructureSet>> get(ResourceKey<StructureSet> key) {
        // A disallowed key yields empty without consulting the parent, even if the parent has it.
        return allowed.contains(key) ? parent.get(key) : Optional.empty();
    }

    @Override
    public Optional<HolderSet.Named<StructureSet>> get(TagKey<StructureSet> tag) {
        // Named sets come back as the parent holds them, so their members are not checked against
        // allowed.
        return parent.get(tag);
    }
}
