package com.galnetec.worldsinink.linking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.galnetec.worldsinink.TestServer;
import com.galnetec.worldsinink.entity.ColoredLightningBolt;
import com.galnetec.worldsinink.entity.MeteorEntity;
import com.galnetec.worldsinink.registry.ModBlocks;
import com.galnetec.worldsinink.world.AgeHooks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

class StarFissureTest {
    static BlockPos fissure(ServerLevel level) {
        for (BlockPos pos : BlockPos.betweenClosed(-16, level.getMinY(), -16, 31, level.getMinY() + 2, 31))
            if (level.getBlockState(pos).is(ModBlocks.STAR_FISSURE.get())) return pos.immutable();
        return null;
    }

    @Test
    void fissureOnlyWhereWrittenAndFallingThroughLinksHome() {
        MinecraftServer server = TestServer.boot();
        ServerLevel plain = TestServer.age(server, "terrainflat", "bioconsingle");
        ServerLevel written = TestServer.age(server, "terrainflat", "bioconsingle", "starfissure");
        assertNull(fissure(plain));
        BlockPos fissure = fissure(written);
        assertNotNull(fissure);

        ServerPlayer player = TestServer.player(written, "Gehn", fissure);
        Pig pig = LinkingTest.pig(written, fissure.getX() + 0.5, fissure.getY() - 3, fissure.getZ() + 0.5);
        TestServer.tick(server, 1);
        assertEquals(Level.OVERWORLD, player.level().dimension());
        LinkingTest.arrived(server.overworld(), pig);
    }

    static List<Entity> hazards(ServerLevel level, int calls) {
        LevelChunk chunk = level.getChunk(0, 0);
        List<Entity> found = List.of();
        for (int i = 0; i < calls && found.size() < 2; i++) {
            AgeHooks.tickChunk(level, chunk);
            if (i % 1000 == 0) {
                List<Entity> meteors = level.getAllEntities().stream().filter(e -> e instanceof MeteorEntity).toList();
                List<Entity> bolts = level.getAllEntities().stream().filter(e -> e instanceof ColoredLightningBolt).toList();
                if (!meteors.isEmpty() && !bolts.isEmpty()) found = List.of(meteors.get(0), bolts.get(0));
            }
        }
        return found;
    }

    @Test
    void meteorsAndColouredLightningWhereWritten() {
        MinecraftServer server = TestServer.boot();
        ServerLevel plain = TestServer.age(server, "terrainflat", "bioconsingle");
        ServerLevel stormy = TestServer.age(server, "terrainflat", "bioconsingle", "envmeteor", "modcolorred", "modgradient", "envlightning");
        assertTrue(hazards(plain, 200_000).isEmpty());
        assertTrue(plain.getAllEntities().stream().noneMatch(e -> e instanceof MeteorEntity || e instanceof ColoredLightningBolt));

        List<Entity> found = hazards(stormy, 3_000_000);
        assertEquals(2, found.size());
        assertEquals(0xFF0000, ((ColoredLightningBolt) found.get(1)).getColor());
        double y = found.get(0).getY();
        TestServer.tick(server, 2);
        assertTrue(found.get(0).getY() < y);
    }
}
