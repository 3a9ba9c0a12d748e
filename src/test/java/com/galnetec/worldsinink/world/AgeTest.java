package com.galnetec.worldsinink.world;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.galnetec.worldsinink.TestServer;
import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.item.DescriptiveBookItem;
import com.galnetec.worldsinink.menu.BookMenu;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;

class AgeTest {
    /** Granite hills over a water sea, from the ocean and plains biomes laid out in a grid; no random features. */
    private static final String[] HILLS = {"modmat/minecraft/granite", "modmat/minecraft/water", "terrainnormal",
            "biome/minecraft/ocean", "biome/minecraft/plains", "biocongrid", "featurelargedummy", "featuremediumdummy", "featuresmalldummy"};

    /** A player at the overworld's origin uses a descriptive book of these symbols and presses its link button. */
    private static ServerPlayer linkWithBook(MinecraftServer server, String name, String... symbols) {
        ServerPlayer player = TestServer.player(server.overworld(), name, new BlockPos(0, 64, 0));
        List<ItemStack> pages = new ArrayList<>(List.of(Page.createLinkPage()));
        for (String symbol : symbols)
            pages.add(Page.createSymbolPage(WorldsInInk.id(symbol)));
        ItemStack book = new ItemStack(ModItems.DESCRIPTIVE_BOOK.get());
        DescriptiveBookItem.create(book, player, pages, name + "'s Age");
        player.setItemInHand(InteractionHand.MAIN_HAND, book);
        book.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        player.containerMenu.clickMenuButton(player, BookMenu.BUTTON_LINK);
        return player;
    }

    /** The top block of each sampled column, with its height, outside the spawn pad. */
    private static List<String> surface(ServerLevel level) {
        List<String> tops = new ArrayList<>();
        for (int x = -40; x < 40; x += 4)
            for (int z = -40; z < 40; z += 4) {
                if (Math.abs(x) <= 2 && Math.abs(z) <= 2) continue;
                int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
                tops.add(y + " " + level.getBlockState(new BlockPos(x, y, z)).getBlock());
            }
        return tops;
    }

    @Test
    void firstLinkOfADescriptiveBookCreatesAnAgeFromItsSymbols() {
        MinecraftServer server = TestServer.boot();
        ServerLevel hills = linkWithBook(server, "Bob", HILLS).level();
        ServerPlayer ann = linkWithBook(server, "Ann", "modmat/minecraft/sandstone", "terrainflat",
                "featurelargedummy", "featuremediumdummy", "featuresmalldummy");
        ServerLevel flat = ann.level();
        assertNotNull(AgeManager.getAge(server, flat.dimension()));
        assertNotNull(AgeManager.getAge(server, hills.dimension()));
        assertTrue(flat != hills && AgeManager.getController(flat.dimension()).getAgeData().getSymbols(false).contains(WorldsInInk.id("terrainflat")));

        // Flat: sandstone up to y 63 everywhere, bedrock at the floor; Ann stands on the stone spawn pad.
        for (String top : surface(flat))
            assertEquals("63 " + Blocks.SANDSTONE, top);
        assertEquals(Blocks.BEDROCK, flat.getBlockState(new BlockPos(7, flat.getMinY(), -9)).getBlock());
        assertEquals(new BlockPos(0, 64, 0), ann.blockPosition());
        assertEquals(Blocks.STONE, flat.getBlockState(new BlockPos(2, 63, -2)).getBlock());

        // Normal: granite hills above the sea level, and water filling the sea up to y 62.
        int land = 0, sea = 0;
        for (String top : surface(hills)) {
            if (top.endsWith(Blocks.WATER.toString())) {
                assertEquals("62 " + Blocks.WATER, top);
                sea++;
            } else {
                assertTrue(top.endsWith(Blocks.GRANITE.toString()), top);
                land += Integer.parseInt(top.split(" ")[0]) > 63 ? 1 : 0;
            }
        }
        assertTrue(land > 10 && sea > 10, land + " " + sea);
        Set<String> biomes = new HashSet<>();
        for (int x = -40; x < 40; x += 4)
            biomes.add(hills.getBiome(new BlockPos(x, 64, 8)).unwrapKey().orElseThrow().identifier().getPath());
        assertEquals(Set.of("ocean", "plains"), biomes);

        // The same book on a new server of the same seed builds the same world.
        List<String> world = surface(hills);
        assertEquals(world, surface(linkWithBook(TestServer.boot(), "Bob", HILLS).level()));
    }

    @Test
    void ageTimeWeatherAndSkyRunOnTheServerAndReachTheClient() {
        MinecraftServer server = TestServer.boot();
        ServerPlayer cara = linkWithBook(server, "Cara", "terrainflat", "lightingdark", "weatherstorm", "envscorch");
        ServerLevel age = cara.level();
        AgeData data = AgeManager.getAge(server, age.dimension());

        // Arriving sent the age to the client, which builds the same lighting and sky from it.
        AgeController client = ClientAges.get(age.dimension());
        assertEquals("Cara's Age", client.getAgeData().getAgeName());
        assertEquals(data.getSymbols(false), client.getAgeData().getSymbols(true));
        AgeController controller = AgeManager.getController(age.dimension());
        assertArrayEquals(controller.getLightBrightnessTable(), client.getLightBrightnessTable());
        assertEquals(controller.getCelestials().size(), client.getCelestials().size());

        float health = cara.getHealth();
        TestServer.tick(server, 100);
        assertEquals(100, data.getDayTime());
        assertEquals(100, ClientAges.getTime(age.dimension()));
        assertTrue(age.isRaining() && age.isThundering());
        assertTrue(cara.connection.sent().contains(new ClientboundGameEventPacket(ClientboundGameEventPacket.START_RAINING, 0)));
        // The scorched sky sets a player under it on fire.
        assertTrue(cara.getHealth() < health);

        assertEquals(List.of("Toggled the weather in Cara's Age"), TestServer.console(server, "worldsinink age weather " + data.getId()));
        TestServer.tick(server, 100);
        assertFalse(age.isRaining());
    }
}
