/*
 * Defines environment symbols that each register one per-chunk EnvironmentalEffect on the
 * AgeDirector and add a fixed instability value per Kind. The effects are random events: extra
 * random ticks, explosions, lightning (optionally colored from a gradient), falling meteors, and
 * setting entities on fire under open sky. Each effect rolls against the level's random source on
 * every call, so how often it fires depends on how often the caller invokes it.
 */
package com.galnetec.worldsinink.symbol.symbols;

import com.galnetec.worldsinink.api.symbol.ModifierUtils;
import com.galnetec.worldsinink.api.util.ColorGradient;
import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.api.world.logic.EnvironmentalEffect;
import com.galnetec.worldsinink.entity.ColoredLightningBolt;
import com.galnetec.worldsinink.entity.MeteorEntity;
import com.galnetec.worldsinink.symbol.SymbolBase;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SymbolEnvironment extends SymbolBase {
    /**
     * This is the instability each kind contributes. ACCELERATED adds 1000, and the others
     * subtract.
     */
    public enum Kind {
        ACCELERATED(1000),
        EXPLOSIONS(-500),
        LIGHTNING(-500),
        METEORS(-1000),
        SCORCHED(-500);

        final int instability;

        Kind(int instability) {
            this.instability = instability;
        }
    }

    private final Kind kind;

    public SymbolEnvironment(Identifier registryName, Kind kind) {
        super(registryName);
        this.kind = kind;
    }

    @Override
    public int instabilityModifier(int count) {
        // For LIGHTNING and SCORCHED, any count above 1 contributes 0, so their -500 applies only
        // at a count of 1 or less.
        if ((kind == Kind.LIGHTNING || kind == Kind.SCORCHED) && count > 1) {
            return 0;
        }
        return this.kind.instability;
    }

    @Override
    public void registerLogic(final AgeDirector controller, long seed) {
        EnvironmentalEffect effect = switch (kind) {
            case ACCELERATED -> SymbolEnvironment::extraTicks;
            case EXPLOSIONS -> SymbolEnvironment::explosions;
            case LIGHTNING -> {
                // The gradient is popped once at registration. An empty gradient is passed on as
                // null, so lightning then uses the vanilla bolt.
                ColorGradient gradient = ModifierUtils.popGradient(controller);
                yield (ServerLevel level, LevelChunk chunk) ->
                        lightning(level, chunk, gradient.getColorCount() > 0 ? gradient : null);
            }
            case METEORS -> SymbolEnvironment::meteors;
            case SCORCHED -> SymbolEnvironment::scorched;
        };

        controller.registerInterface(effect);
    }

    private static BlockPos randomPos(ServerLevel world, LevelChunk chunk) {
        // The mask 15 keeps the random offset inside the chunk's 16 by 16 columns. Callers either
        // replace the returned y or project the position onto a heightmap.
        return world.getBlockRandomPos(chunk.getPos().getMinBlockX(), 0, chunk.getPos().getMinBlockZ(), 15);
    }

    private static void extraTicks(ServerLevel world, LevelChunk chunk) {
        LevelChunkSection[] sections = chunk.getSections();

        for (int i = 0; i < sections.length; i++) {
            LevelChunkSection section = sections[i];

            if (section.isRandomlyTicking()) {
                // Converts the section index to its world Y; for section Y -4, startY is -64.
                int startY = chunk.getSectionYFromSectionIndex(i) << 4;
                int numberTicks = 3;
                for (int j = 0; j < numberTicks; j++) {
                    // Each ticking section gets three extra random ticks. The & 15 masks turn the
                    // world position into section-local coordinates.
                    BlockPos pos = world.getBlockRandomPos(chunk.getPos().getMinBlockX(), startY, chunk.getPos().getMinBlockZ(), 15);
                    BlockState state = section.getBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
                    if (state.isRandomlyTicking()) {
                        state.randomTick(world, pos, world.getRandom());
                    }
                }
            }
        }
    }

    public static void explosions(ServerLevel world, LevelChunk chunk) {
        // Fires on one call in 1000.
        if (world.getRandom().nextInt(1000) != 0) return;
        BlockPos pos = randomPos(world, chunk);
        int y = world.getRandom().nextInt(256);
        // nextInt(256) plus one puts the blast between y 1 and 256 regardless of terrain, with
        // power 3, fire, and TNT block interaction.
        world.explode(null, pos.getX(), y + 1, pos.getZ(), 3.0f, true, Level.ExplosionInteraction.TNT);
    }

    public static void lightning(ServerLevel world, LevelChunk chunk, @Nullable ColorGradient gradient) {
        boolean storm = world.isRaining() && world.isThundering();
        // Short-circuiting means the 1 in 5000 roll is made only during thunderstorms. If that
        // roll misses or there is no storm, the 1 in 100000 roll still applies.
        if (storm && world.getRandom().nextInt(5000) == 0 // Storm lightning
                || world.getRandom().nextInt(100000) == 0) { // Off-storm lightning
            BlockPos pos = randomPos(world, chunk);
            BlockPos strikePos = world.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, pos);
            strike(world, strikePos, gradient);
        }
    }

    public static LightningBolt strike(ServerLevel world, BlockPos strikePos, @Nullable ColorGradient gradient) {
        // With a gradient, the bolt's color is read at game time / 12000, which advances by 1.0
        // per 12000 ticks. Without one, a vanilla bolt is created.
        LightningBolt lightning = gradient != null
                ? new ColoredLightningBolt(world, gradient.getColor(world.getGameTime() / 12000.0f).asInt())
                : EntityTypes.LIGHTNING_BOLT.create(world, EntitySpawnReason.TRIGGERED);
        lightning.snapTo(Vec3.atBottomCenterOf(strikePos));
        world.addFreshEntity(lightning);
        return lightning;
    }

    public static void meteors(ServerLevel world, LevelChunk chunk) {
        if (world.getRandom().nextInt(50000) != 0) return;
        BlockPos pos = randomPos(world, chunk);
        spawnMeteor(world, pos.getX(), pos.getZ());
    }

    public static void spawnMeteor(ServerLevel world, int x, int z) {
        // Horizontal drift is Gaussian with standard deviation 0.25. Vertical speed lies between
        // -2 and -4, because nextFloat is in [0, 1).
        Vec3 motion = new Vec3(
                world.getRandom().nextGaussian() * 0.25,
                -world.getRandom().nextFloat() * 2.0f - 2.0f,
                world.getRandom().nextGaussian() * 0.25);
        // Spawns at the block center, at y 250, or at the level's max Y if that is lower.
        world.addFreshEntity(new MeteorEntity(world, 1.0f, 0, x + 0.5, Math.min(250, world.getMaxY()), z + 0.5, motion));
    }

    private static void scorched(ServerLevel world, LevelChunk chunk) {
        if (world.getRandom().nextInt(10) != 0) return;
        // After a 1 in 10 roll, the box spans the chunk's whole column from min to max Y; the +1
        // on the max coordinates includes the last block.
        AABB box = new AABB(
                chunk.getPos().getMinBlockX(), world.getMinY(), chunk.getPos().getMinBlockZ(),
                chunk.getPos().getMaxBlockX() + 1, world.getMaxY() + 1, chunk.getPos().getMaxBlockZ() + 1);
        List<Entity> scorchable = world.getEntities((Entity)null, box, (p) -> true);
        if (scorchable.isEmpty()) return;
        Entity target = scorchable.get(world.getRandom().nextInt(scorchable.size()));
        // An entity under cover can still be picked but is left alone, so a successful roll can
        // end without effect.
        if (world.canSeeSky(target.blockPosition())) {
            target.igniteForSeconds(4.0f);
        }
    }
}
