/*
 * Boots the test server and checks that mod startup registered the writing desk block and the
 * linking book item. It also checks that exactly two configs were registered for the mod, one of
 * them the common config spec. Instability is enabled by default, and the worldsinink command
 * answers with no ages on a fresh server.
 */
package com.galnetec.worldsinink.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.galnetec.worldsinink.TestServer;
import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.WorldsInInkConfig;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.StandInLoader;

class StartTest {
    @Test
    void startFillsRegistriesRegistersConfigsAndCommand() {
        MinecraftServer server = TestServer.boot();
        assertTrue(BuiltInRegistries.BLOCK.containsKey(WorldsInInk.id("writing_desk")));
        assertTrue(BuiltInRegistries.ITEM.containsKey(WorldsInInk.id("linking_book")));
        var configs = StandInLoader.getContainer(WorldsInInk.MODID).getConfigs();
        // The size is checked for both configs, but only the common one is matched by type and
        // spec.
        assertEquals(2, configs.size());
        assertTrue(configs.stream().anyMatch(c -> c.getType() == ModConfig.Type.COMMON && c.getSpec() == WorldsInInkConfig.COMMON_SPEC));
        // The config value is a boxed Boolean, so it is compared with true rather than asserted
        // directly.
        assertEquals(true, WorldsInInkConfig.INSTABILITY_ENABLED.get());
        assertEquals(java.util.List.of("Ages: 0"), TestServer.console(server, "worldsinink age list"));
    }
}
