/*
 * Tests that the client shows an age's sky, fog, tints and clouds, built from the symbol pages it
 * was written with, and keeps the vanilla ones outside an age. Each test boots a server, writes an
 * age with TestServer.age and connects a client through a player. It then reads results from the
 * client level, the sky renderer registered under the mod's "age" id, and the posted fog event.
 * Two tests alternate client and server ticks and check that the client's colours match the
 * server's at two later times. Others link the player with the operator's tp command and read
 * environment attributes from the client level.
 */
package com.galnetec.worldsinink.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.junit.jupiter.api.Test;

import com.galnetec.worldsinink.TestServer;
import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.api.util.Color;
import com.galnetec.worldsinink.client.sky.AgeSkyEffects;
import com.galnetec.worldsinink.client.sky.ClientSkyRenderContext;
import com.galnetec.worldsinink.world.AgeController;
import com.galnetec.worldsinink.world.AgeManager;
import com.galnetec.worldsinink.world.ClientAges;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.state.level.SkyRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.CustomSkyboxRenderer;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.NeoForgeEnvironmentAttributes;

class SkyTest {
    @Test
    void inAnAgeTheSkyFogAndTintsComeFromTheAgeController() {
        MinecraftServer server = TestServer.boot();
        ServerLevel age = TestServer.age(server, "terrainflat", "bioconsingle", "sunnormal", "moonnormal", "starsnormal",
                "modcolorred", "colorgrass", "modcolorblue", "colorfog");
        BlockPos spawn = AgeManager.getAge(server, age.dimension()).getSpawn();
        StandInLoader.connectClient(TestServer.player(age, "Anna", spawn));
        Minecraft mc = Minecraft.getInstance();
        // This is the client's controller for the age, as opposed to AgeManager's on the server
        // side.
        AgeController controller = ClientAges.get(age.dimension());

        // The sky: the backdrop plane, the sun, the moon, the stars, then the dark disc, in one render pass.
        SkyRenderState skyState = new SkyRenderState();
        // Full star brightness and the dark disc are both switched on, so the stars draw and the
        // closing sky draw are both expected below.
        skyState.starBrightness = 1;
        skyState.shouldRenderDarkDisc = true;
        // renderSky returns true here, while outside an age it returns false.
        assertTrue(sky().renderSky(new LevelRenderState(), skyState, new Matrix4f(), new GpuBufferSlice(new GpuBuffer(16), 0, 16)));
        // Draws are read from the device's last render pass in order; two draws use the celestial
        // pipeline and two the sky pipeline.
        assertEquals(List.of("pipeline/sky", "pipeline/celestial", "pipeline/celestial", "pipeline/stars", "pipeline/sky"),
                RenderSystem.getDevice().lastRenderPass.draws.stream().map(d -> d.pipeline().location().getPath()).toList());
        // The client controller holds three celestials for this age, which was written with three
        // celestial pages.
        assertEquals(3, controller.getCelestials().size());
        // No stars, no mesh: nothing is drawn.
        new ClientSkyRenderContext(new Matrix4f(), new PoseStack(), 1, 1).drawStars(7, 0, 1, 1, 1, 1);

        // Fog colour from the age's fog, grass tint from its red grass.
        ViewportEvent.ComputeFogColor fog = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(new Camera(mc.player), 0, 0.1F, 0.2F, 0.3F));
        // The expected colour comes from the same controller at the spawn's biome and the client's
        // current day time and time of day.
        Color expected = controller.getDynamicColor("fog", mc.player, mc.level.getBiome(spawn), mc.level.getDayTime(), mc.level.getTimeOfDay(0), 0);
        assertEquals(List.of(expected.r(), expected.g(), expected.b()), List.of(fog.getRed(), fog.getGreen(), fog.getBlue()));
        // Grass at spawn reads pure red, 0xFF0000.
        assertEquals(0xFF0000, mc.level.getBlockTint(spawn, BiomeColors.GRASS_COLOR_RESOLVER));

        // The age clock runs on with each client tick.
        long time = ClientAges.getTime(age.dimension());
        mc.tick();
        // A single client tick moves the client's age clock forward by exactly one.
        assertEquals(time + 1, ClientAges.getTime(age.dimension()));
    }

    @Test
    void theClientsCloudColourFollowsTheAgesClockAsTheServersDoes() {
        MinecraftServer server = TestServer.boot();
        ServerLevel age = TestServer.age(server, "terrainflat", "bioconsingle", "modcolorred", "modgradient", "modcolorblue", "modgradient", "colorcloud");
        StandInLoader.connectClient(TestServer.player(age, "Anna", AgeManager.getAge(server, age.dimension()).getSpawn()));
        List<Color> colours = new java.util.ArrayList<>();
        // Two rounds of 3000 paired ticks. After each round the server and client cloud colours
        // must be equal, and the two rounds must give different colours, so the colour really
        // changes with the clock.
        for (int time = 0; time < 2; time++) {
            // Client and server tick in turn, as the start runs them; the server has just ticked.
            for (int i = 0; i < 3000; i++) {
                Minecraft.getInstance().tick();
                server.tickServer();
            }
            Color expected = AgeManager.getController(age.dimension()).getDynamicColor("cloud", null, null, 0, 0, 0);
            assertEquals(expected, ClientAges.get(age.dimension()).getDynamicColor("cloud", null, null, 0, 0, 0));
            colours.add(expected);
        }
        assertNotEquals(colours.get(0), colours.get(1));
    }

    @Test
    void outsideAnAgeTheVanillaSkyFogAndTintsStay() {
        ServerLevel overworld = TestServer.boot().overworld();
        StandInLoader.connectClient(TestServer.player(overworld, "Anna", new BlockPos(0, -60, 0)));
        Minecraft mc = Minecraft.getInstance();
        // Outside an age both the sky and the cloud render return false.
        assertFalse(sky().renderSky(new LevelRenderState(), new SkyRenderState(), new Matrix4f(), null));
        assertFalse(((AgeSkyEffects) sky()).renderClouds(new LevelRenderState(), null, new Matrix4f(), null));
        ViewportEvent.ComputeFogColor fog = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(new Camera(mc.player), 0, 0.1F, 0.2F, 0.3F));
        // The fog colour comes back exactly as posted.
        assertEquals(List.of(0.1F, 0.2F, 0.3F), List.of(fog.getRed(), fog.getGreen(), fog.getBlue()));
        // Grass at the origin keeps the untinted 0xFFFFFF.
        assertEquals(0xFFFFFF, mc.level.getBlockTint(BlockPos.ZERO, BiomeColors.GRASS_COLOR_RESOLVER));
    }

    @Test
    void linkingIntoAnAgeGivesTheClientLevelTheAgesSkyAndClouds() {
        MinecraftServer server = TestServer.boot();
        // A sun fixed at noon shows the sky colour at full strength.
        ServerLevel red = TestServer.age(server, "terrainflat", "bioconsingle", "modcolorred", "modgradient", "colorsky",
                "modcolorblue", "modgradient", "colorcloud", "modzero", "modnoon", "sunnormal");
        ServerLevel gradient = TestServer.age(server, "terrainflat", "bioconsingle", "modcolorred", "modgradient", "modcolorblue", "modgradient", "colorsky",
                "modzero", "modnoon", "sunnormal");
        StandInLoader.connectClient(TestServer.player(server.overworld(), "Anna", new BlockPos(0, -60, 0)));
        Minecraft mc = Minecraft.getInstance();

        link(server, "Anna", red);
        EnvironmentAttributeSystem attributes = mc.level.environmentAttributes();
        // After linking, the client level's custom skybox attribute names the mod's "age"
        // renderer.
        assertEquals(WorldsInInk.id("age"), attributes.getValue(NeoForgeEnvironmentAttributes.CUSTOM_SKYBOX, mc.player.position()));
        // The red age gives a sky of exactly (1, 0, 0) and clouds of exactly (0, 0, 1), read as
        // the cloud colour's first three components.
        assertEquals(new Vector3f(1, 0, 0), attributes.getValue(EnvironmentAttributes.SKY_COLOR, mc.player.position()));
        Vector4f cloud = attributes.getValue(EnvironmentAttributes.CLOUD_COLOR, mc.player.position());
        assertEquals(List.of(0F, 0F, 1F), List.of(cloud.x(), cloud.y(), cloud.z()));

        // The gradient's sky at two times of the client's clock, as the server's level has it then.
        link(server, "Anna", gradient);
        List<Vector3f> skies = new java.util.ArrayList<>();
        for (int time = 0; time < 2; time++) {
            // 1000 paired client and server ticks per round, twice.
            for (int i = 0; i < 1000; i++) {
                mc.tick();
                server.tickServer();
            }
            Vector3f sky = mc.level.environmentAttributes().getValue(EnvironmentAttributes.SKY_COLOR, mc.player.position());
            // The client's sky colour must equal what the server's age level gives at the same
            // position after the same ticks.
            assertEquals(gradient.environmentAttributes().getValue(EnvironmentAttributes.SKY_COLOR, mc.player.position()), sky);
            skies.add(sky);
        }
        // The two readings must differ, so the gradient moves with the clock.
        assertNotEquals(skies.get(0), skies.get(1));
    }

    @Test
    void backInTheOverworldTheClientLevelHasTheVanillaSky() {
        MinecraftServer server = TestServer.boot();
        ServerLevel age = TestServer.age(server, "terrainflat", "bioconsingle", "modcolorred", "modgradient", "colorsky");
        ServerPlayer player = TestServer.player(server.overworld(), "Anna", new BlockPos(0, -60, 0));
        StandInLoader.connectClient(player);
        link(server, "Anna", age);
        player.teleportTo(server.overworld(), 0, -60, 0, Set.of(), 0, 0, true);
        Minecraft mc = Minecraft.getInstance();
        // One client tick after the teleport carries the move back to the overworld.
        mc.tick();
        // Back in the overworld there is no custom skybox, and the sky colour is the attribute's
        // default.
        assertNull(mc.level.environmentAttributes().getValue(NeoForgeEnvironmentAttributes.CUSTOM_SKYBOX, mc.player.position()));
        assertEquals(EnvironmentAttributes.SKY_COLOR.defaultValue(), mc.level.environmentAttributes().getValue(EnvironmentAttributes.SKY_COLOR, mc.player.position()));
    }

    /** The player links into the age, as the operator's command links them. */
    private static void link(MinecraftServer server, String player, ServerLevel age) {
        // The command takes the age's id, looked up from its dimension.
        TestServer.console(server, "worldsinink tp " + player + " " + AgeManager.getAge(server, age.dimension()).getId());
    }

    private static CustomSkyboxRenderer sky() {
        // The sky effects registered under the mod's "age" id.
        return StandInLoader.clientEvent(RegisterDimensionSpecialEffectsEvent.class).getEffects().get(WorldsInInk.id("age"));
    }
}
