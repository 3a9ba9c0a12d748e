package com.galnetec.worldsinink.world.gen.structure;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.WorldsInInkConfig;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

/**
 * Adds the archivist houses to the vanilla village house pools as ordinary single-pool elements.
 */
public final class VillageHouses {
    /** The vanilla village variants whose house pools receive the houses. */
    public static final String[] VILLAGE_TYPES = {"plains", "desert", "savanna", "snowy", "taiga"};

    private VillageHouses() {}

    /**
     * Inserts the archivist houses into every village variant's house pool. They are appended
     * so the pool keeps every template it already had; each copy is one draw, so the configured
     * weight is the number of copies added.
     */
    public static void addArchivistHouses(MinecraftServer server) {
        // When the feature is off in the config, no pool is changed.
        if (!WorldsInInkConfig.ARCHIVIST_HOUSES.get()) return;

        Registry<StructureTemplatePool> pools =
                server.registryAccess().lookupOrThrow(Registries.TEMPLATE_POOL);
        for (String type : VILLAGE_TYPES) {
            // Pools are looked up by the vanilla id village/<type>/houses.
            StructureTemplatePool pool = pools.getValue(Identifier.withDefaultNamespace("village/" + type + "/houses"));
            if (pool == null) {
                WorldsInInk.LOGGER.warn("No village house pool for {}; archivist houses will not appear there", type);
                continue;
            }

            // RIGID keeps the house's own shape instead of bending it to the terrain.
            StructureTemplatePool.Projection projection = StructureTemplatePool.Projection.RIGID;
            // One element is built per village type, and that same instance is added for every
            // copy.
            StructurePoolElement house = StructurePoolElement.single(
                            WorldsInInk.id("village/" + type + "/archivist_house").toString())
                    .apply(projection);
            // A weight of 3 adds three copies, or three draws. A weight of zero or less adds none.
            for (int i = 0; i < WorldsInInkConfig.ARCHIVIST_HOUSE_WEIGHT.get(); i++) {
                // The pool's list is changed in place, so calling this again adds another set of
                // copies.
                pool.templates.add(house);
            }
        }
    }
}
