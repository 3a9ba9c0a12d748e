/*
 * Checks the mod's structures and their loot: archivist houses in every village house pool, the
 * wizard's tower as a template structure, and the small library in a generated age. For the
 * library it counts the bookshelves, the lecterns holding ranked pages and the treasure chest, and
 * rolls the treasure and tower loot. Helpers build a seeded age from a link page plus terrain and
 * biome symbol pages, find and generate the first chunk where the library set starts, and roll a
 * loot table as chest loot. Other tests check that the library stays off void and sea floor, and
 * that the village pools follow the config values at boot.
 */
package com.galnetec.worldsinink.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.galnetec.worldsinink.TestServer;
import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.WorldsInInkConfig;
import com.galnetec.worldsinink.blockentity.BookHolderBlockEntity;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.registry.ModBlocks;
import com.galnetec.worldsinink.registry.ModItems;
import com.galnetec.worldsinink.registry.ModStructures;
import com.galnetec.worldsinink.symbol.SymbolManager;
import com.galnetec.worldsinink.world.AgeData;
import com.galnetec.worldsinink.world.AgeManager;
import com.galnetec.worldsinink.world.gen.structure.SmallLibraryPiece;
import com.galnetec.worldsinink.world.gen.structure.TemplateStructure;
import com.galnetec.worldsinink.world.gen.structure.VillageHouses;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

class LibraryTest {
    /**
     * Builds an age from a link page, the named terrain symbol and the single-biome symbol. Seed 2
     * fixes the library's start chunk and layout, which the exact counts later depend on.
     */
    static ServerLevel age(MinecraftServer server, String terrain) {
        AgeData age = AgeManager.createAge(server);
        age.setPages(List.of(Page.createLinkPage(), Page.createSymbolPage(WorldsInInk.id(terrain)),
                Page.createSymbolPage(WorldsInInk.id("bioconsingle"))));
        age.setSeed(2L);
        return AgeManager.getOrLoadLevel(server, age.getId());
    }

    /** The age's first chunk where the small library set starts a structure, generated. */
    static ChunkPos libraryChunk(ServerLevel level) {
        // Scans chunks 0 to 23 on both axes, x first. getChunk generates the start chunk, so the
        // library's blocks exist before the caller looks at them; it throws if no chunk in that
        // range starts a library.
        var set = level.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET).getValue(ModStructures.SMALL_LIBRARY_SET);
        for (int x = 0; x < 24; x++)
            for (int z = 0; z < 24; z++)
                if (set.isStartChunk(level.getSeed(), x, z)) {
                    level.getChunk(x, z);
                    return new ChunkPos(x, z);
                }
        throw new AssertionError("no start");
    }

    static List<ItemStack> roll(ServerLevel level, ResourceKey<LootTable> table, int times) {
        List<ItemStack> out = new ArrayList<>();
        // Each roll draws fresh chest loot with its origin at world zero, and all the results go
        // into one list.
        for (int i = 0; i < times; i++)
            out.addAll(level.getServer().reloadableRegistries().getLootTable(table).getRandomItems(new LootParams.Builder(level)
                    .withParameter(LootContextParams.ORIGIN, Vec3.ZERO).create(LootContextParamSets.CHEST)));
        return out;
    }

    @Test
    void libraryInAgesHousesInVillagesAndLoot() {
        MinecraftServer server = TestServer.boot();
        // Each village type's houses pool must hold six entries naming that type's archivist
        // house, the same number as the default weight restored in
        // archivistHouseWeightFollowsTheConfig.
        for (String type : VillageHouses.VILLAGE_TYPES)
            assertEquals(6, server.registryAccess().lookupOrThrow(Registries.TEMPLATE_POOL)
                    .getValue(Identifier.withDefaultNamespace("village/" + type + "/houses")).templates.stream()
                    .filter(e -> e.toString().contains("worldsinink:village/" + type + "/archivist_house")).count());
        assertInstanceOf(TemplateStructure.class, server.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                .getValue(WorldsInInk.id("wizards_tower")));

        ServerLevel level = age(server, "terrainflat");
        ChunkPos chunk = libraryChunk(level);
        int shelves = 0, pages = 0, chests = 0;
        // Scans an 11 by 11 column from the chunk's minimum corner over the whole height of the
        // level.
        for (BlockPos p : BlockPos.betweenClosed(chunk.getMinBlockX(), level.getMinY(), chunk.getMinBlockZ(),
                chunk.getMinBlockX() + 10, level.getMaxY(), chunk.getMinBlockZ() + 10)) {
            if (level.getBlockState(p).is(Blocks.BOOKSHELF)) shelves++;
            if (level.getBlockState(p).is(ModBlocks.LECTERN.get()) && level.getBlockEntity(p) instanceof BookHolderBlockEntity lectern
                    && SymbolManager.getCardRank(Page.getSymbol(lectern.getBook())) >= 3) pages++;
            if (level.getBlockEntity(p) instanceof ChestBlockEntity chest && SmallLibraryPiece.TREASURE.equals(chest.getLootTable())) chests++;
        }
        // With seed 2 and flat terrain the library holds 47 bookshelves, five lecterns with pages
        // of rank 3 or higher, and one treasure chest.
        assertEquals(List.of(47, 5, 1), List.of(shelves, pages, chests));

        List<ItemStack> treasure = roll(level, SmallLibraryPiece.TREASURE, 10);
        // Each stack that is a booster pack or a symbol page counts once, and anything else counts
        // zero; ten rolls must give 40 such stacks.
        assertEquals(40, treasure.stream().mapToInt(s -> s.is(ModItems.BOOSTER_PACK.get()) ? 1 : Page.getSymbol(s) != null ? 1 : 0).sum());
        // Forty rolls of the tower table must include at least one link panel whose only property
        // is not Relative.
        List<ItemStack> tower = roll(level, ResourceKey.create(Registries.LOOT_TABLE, WorldsInInk.id("chests/wizards_tower")), 40);
        assertTrue(tower.stream().anyMatch(s -> Page.isLinkPanel(s) && Page.getLinkProperties(s).size() == 1
                && !Page.getLinkProperties(s).contains("Relative")));
    }

    @Test
    void libraryStandsOnlyOnDryGround() {
        MinecraftServer server = TestServer.boot();
        ServerLevel level = age(server, "terrainvoid");
        ChunkPos chunk = libraryChunk(level);
        // Over the void terrain, the library's area must be all air.
        for (BlockPos p : BlockPos.betweenClosed(chunk.getMinBlockX(), level.getMinY(), chunk.getMinBlockZ(),
                chunk.getMinBlockX() + 10, level.getMaxY(), chunk.getMinBlockZ() + 10))
            assertTrue(level.getBlockState(p).isAir(), "a block over the void at " + p);

        Structure library = server.registryAccess().lookupOrThrow(Registries.STRUCTURE).getValue(WorldsInInk.id("small_library"));
        for (int floor : new int[] {70, 60}) {
            // This generator reports height 70 for every heightmap except the ocean floor, which
            // reports the loop's floor; with a floor of 60 that is a sea bed under water reaching
            // 70.
            ChunkGenerator ground = new ChunkGenerator(level.getChunkSource().getGenerator().getBiomeSource()) {
                @Override
                protected MapCodec<? extends ChunkGenerator> codec() {
                    return null;
                }

                @Override
                public int getFirstOccupiedHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor h, RandomState r) {
                    return type == Heightmap.Types.OCEAN_FLOOR_WG ? floor : 70;
                }
            };
            // Dry ground at 70 takes a library; a sea bed at 60 under water up to 70 does not.
            assertEquals(floor == 70, library.generate(new Structure.GenerationContext(ground, RandomState.create(null, 0L, null),
                    new StructureTemplateManager(), RandomSource.create(1), 0L, new ChunkPos(2, 3), level)).isPresent());
        }
    }

    @Test
    void archivistHouseWeightFollowsTheConfig() {
        // The finally block restores the default weight of 6 and re-enables the houses, so servers
        // booted later see the default pools.
        try {
            WorldsInInkConfig.ARCHIVIST_HOUSE_WEIGHT.set(2);
            assertEquals(2, TestServer.boot().registryAccess().lookupOrThrow(Registries.TEMPLATE_POOL)
                    .getValue(Identifier.withDefaultNamespace("village/desert/houses")).templates.size());
            WorldsInInkConfig.ARCHIVIST_HOUSES.set(false);
            // Switching archivist houses off empties the desert houses pool, even with the weight
            // still at 2.
            assertEquals(0, TestServer.boot().registryAccess().lookupOrThrow(Registries.TEMPLATE_POOL)
                    .getValue(Identifier.withDefaultNamespace("village/desert/houses")).templates.size());
        } finally {
            WorldsInInkConfig.ARCHIVIST_HOUSE_WEIGHT.set(6);
            WorldsInInkConfig.ARCHIVIST_HOUSES.set(true);
        }
    }
}
