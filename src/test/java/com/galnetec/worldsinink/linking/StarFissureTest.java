/*
 * Checks that the star fissure appears only in an age whose pages name its symbol, and that a
 * player and a pig at the fissure end up in the overworld. It also checks that meteors and
 * coloured lightning appear only in an age that names those symbols. Each test boots a server and
 * builds a plain level and a written level from symbol names, then compares the two. The hazard
 * check adds a player and ticks the server until one entity of each kind has been seen or the tick
 * limit is reached.
 */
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

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.level.Level;

class StarFissureTest {
    /**
     * Searches a 48 by 48 area from -16 to 31 on both axes, but only the three lowest layers above
     * the level's minimum Y. It returns the first fissure block as an immutable copy, because
     * betweenClosed reuses one mutable position for every step; it returns null when no fissure
     * block is found.
     */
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

        // The player stands in the fissure block and the pig is three blocks below it; after a
        // single tick both are expected in the overworld.
        ServerPlayer player = TestServer.player(written, "Gehn", fissure);
        Pig pig = LinkingTest.pig(written, fissure.getX() + 0.5, fissure.getY() - 3, fissure.getZ() + 0.5);
        TestServer.tick(server, 1);
        assertEquals(Level.OVERWORLD, player.level().dimension());
        LinkingTest.arrived(server.overworld(), pig);
    }

    /** Ticks the server with a player in the level until a meteor and a bolt have both been seen, or the ticks run out. */
    static List<Entity> hazards(ServerLevel level, int ticks) {
        TestServer.player(level, "Gehn", new BlockPos(0, 80, 0));
        Entity meteor = null, bolt = null;
        // The loop stops as soon as both kinds are found; each tick rescans every entity but keeps
        // only the first meteor and the first bolt it sees.
        for (int i = 0; i < ticks && (meteor == null || bolt == null); i++) {
            TestServer.tick(level.getServer(), 1);
            for (Entity e : level.getAllEntities()) {
                if (meteor == null && e instanceof MeteorEntity) meteor = e;
                if (bolt == null && e instanceof ColoredLightningBolt) bolt = e;
            }
        }
        // Nulls are dropped, so the list holds the meteor first and the bolt second when both
        // appeared, and its size tells how many kinds showed up.
        return java.util.stream.Stream.of(meteor, bolt).filter(java.util.Objects::nonNull).toList();
    }

    @Test
    void meteorsAndColouredLightningWhereWritten() {
        MinecraftServer server = TestServer.boot();
        ServerLevel plain = TestServer.age(server, "terrainflat", "bioconsingle");
        ServerLevel stormy = TestServer.age(server, "terrainflat", "bioconsingle", "envmeteor", "modcolorred", "modgradient", "envlightning");
        // The plain age must produce neither hazard in 1500 ticks, while the stormy age is given
        // 6000 ticks to produce both.
        assertTrue(hazards(plain, 1500).isEmpty());

        List<Entity> found = hazards(stormy, 6000);
        // A size of two means both kinds were seen, so index 0 is the meteor and index 1 the bolt,
        // in the order hazards builds.
        assertEquals(2, found.size());
        // The bolt's colour must match the one written by the red colour page.
        assertEquals(0xFF0000, ((ColoredLightningBolt) found.get(1)).getColor());
        // Meteors start at y 250 and fall each tick from the one they appear in.
        assertTrue(found.get(0).getY() < 250);
    }
}
