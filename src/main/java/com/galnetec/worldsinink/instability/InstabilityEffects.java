/*
 * Builds EnvironmentalEffect callbacks that each act on one chunk of a server level. potion and
 * scorched pick one random living entity in the chunk column, crumble swaps one random block for a
 * weaker one through the CRUMBLE table, placeDecay drops a decay block with a chance scaled by the
 * controller's instability score, and decayTicks pulses decay blocks already present. All
 * randomness comes from the level's random source, and each factory returns a lambda that keeps
 * its captured parameters, so one effect can be reused across chunks and ticks.
 */
package com.galnetec.worldsinink.instability;

import com.galnetec.worldsinink.api.world.logic.EnvironmentalEffect;
import com.galnetec.worldsinink.block.DecayBlock;
import com.galnetec.worldsinink.registry.ModBlocks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public final class InstabilityEffects {

    private InstabilityEffects() {
    }

    /**
     * Picks x and z inside the chunk, where the mask 15 keeps both within its 16-block width, then
     * replaces y with a uniform value from the level's minimum build height up to, but not
     * including, minimum plus height.
     */
    private static BlockPos randomPos(ServerLevel level, LevelChunk chunk) {
        BlockPos pos = level.getBlockRandomPos(chunk.getPos().getMinBlockX(), 0, chunk.getPos().getMinBlockZ(), 15);
        return new BlockPos(pos.getX(), level.getMinY() + level.getRandom().nextInt(level.getHeight()), pos.getZ());
    }

    /**
     * Searches the chunk's whole vertical column, reaching one block past the max x, z and y so
     * the box covers the last block, and returns one living entity chosen uniformly, or null when
     * there is none.
     */
    private static @Nullable LivingEntity randomLiving(ServerLevel level, LevelChunk chunk) {
        AABB box = new AABB(chunk.getPos().getMinBlockX(), level.getMinY(), chunk.getPos().getMinBlockZ(),
                chunk.getPos().getMaxBlockX() + 1, level.getMaxY() + 1, chunk.getPos().getMaxBlockZ() + 1);
        List<LivingEntity> entities = level.getEntitiesOfClass(LivingEntity.class, box, LivingEntity::isAlive);
        return entities.isEmpty() ? null : entities.get(level.getRandom().nextInt(entities.size()));
    }

    /**
     * Affects at most one entity per call; with enemiesOnly, picking a player ends the call
     * instead of drawing again. Unless global, the entity must see the sky. The amplifier is level
     * - 1, so level 1 gives the base tier and level 3 gives amplifier 2.
     */
    public static EnvironmentalEffect potion(int level, boolean global, boolean enemiesOnly, Holder<MobEffect> effect, int duration) {
        return (world, chunk) -> {
            LivingEntity entity = randomLiving(world, chunk);
            if (entity == null || (enemiesOnly && entity instanceof Player)) {
                return;
            }
            if (global || world.canSeeSky(entity.blockPosition())) {
                entity.addEffect(new MobEffectInstance(effect, duration, level - 1));
            }
        };
    }

    /**
     * Runs on about one call in ten, then sets one sky-exposed entity on fire for 4 seconds per
     * level, e.g. level 2 gives 8 seconds.
     */
    public static EnvironmentalEffect scorched(int level) {
        return (world, chunk) -> {
            if (world.getRandom().nextInt(10) != 0) {
                return;
            }
            LivingEntity entity = randomLiving(world, chunk);
            if (entity == null || !world.canSeeSky(entity.blockPosition())) {
                return;
            }
            entity.igniteForSeconds(4 * level);
        };
    }

    /**
     * Maps a block to the state it decays into. It must be declared above the static block, since
     * static initialisers run in textual order and the map would still be null there. Entries
     * chain, so repeated crumbling walks down, e.g. diamond ore to coal ore to stone to gravel to
     * sand.
     */
    private static final Map<Block, BlockState> CRUMBLE = new HashMap<>();
    static {
        BlockState stone = Blocks.STONE.defaultBlockState();
        crumble(stone, Blocks.COAL_ORE, Blocks.IRON_ORE, Blocks.COPPER_ORE, Blocks.REDSTONE_ORE,
                Blocks.GOLD_ORE, Blocks.LAPIS_ORE, Blocks.EMERALD_ORE, Blocks.STONE_BRICKS);
        crumble(Blocks.DEEPSLATE.defaultBlockState(), Blocks.DEEPSLATE_COAL_ORE, Blocks.DEEPSLATE_IRON_ORE,
                Blocks.DEEPSLATE_COPPER_ORE, Blocks.DEEPSLATE_REDSTONE_ORE, Blocks.DEEPSLATE_GOLD_ORE,
                Blocks.DEEPSLATE_LAPIS_ORE, Blocks.DEEPSLATE_EMERALD_ORE);
        crumble(Blocks.COAL_ORE.defaultBlockState(), Blocks.DIAMOND_ORE);
        crumble(Blocks.DEEPSLATE_COAL_ORE.defaultBlockState(), Blocks.DEEPSLATE_DIAMOND_ORE);

        crumble(Blocks.WATER.defaultBlockState(), Blocks.ICE);
        // ModBlocks.CRYSTAL.get() is evaluated during class initialisation, so that block must
        // already be available when this class is first used.
        crumble(Blocks.GLASS.defaultBlockState(), Blocks.GLOWSTONE, ModBlocks.CRYSTAL.get());
        crumble(Blocks.NETHERRACK.defaultBlockState(), Blocks.NETHER_BRICKS, Blocks.NETHER_QUARTZ_ORE);
        crumble(Blocks.SOUL_SAND.defaultBlockState(), Blocks.NETHERRACK);
        crumble(Blocks.GRAVEL.defaultBlockState(), Blocks.SOUL_SAND,
                Blocks.STONE, Blocks.COBBLESTONE, Blocks.DEEPSLATE, Blocks.COBBLED_DEEPSLATE);
        crumble(Blocks.DIRT.defaultBlockState(), Blocks.GRASS_BLOCK, Blocks.MYCELIUM,
                Blocks.PODZOL, Blocks.BROWN_MUSHROOM_BLOCK, Blocks.RED_MUSHROOM_BLOCK, Blocks.CLAY);
        crumble(Blocks.SAND.defaultBlockState(), Blocks.GRAVEL, Blocks.DIRT, Blocks.GLASS, Blocks.SANDSTONE);

        crumble(Blocks.OAK_PLANKS.defaultBlockState(), Blocks.OAK_LOG, Blocks.SPRUCE_LOG,
                Blocks.BIRCH_LOG, Blocks.JUNGLE_LOG, Blocks.ACACIA_LOG, Blocks.DARK_OAK_LOG,
                Blocks.MANGROVE_LOG, Blocks.CHERRY_LOG);
        crumble(Blocks.DIRT.defaultBlockState(), Blocks.OAK_PLANKS, Blocks.SPRUCE_PLANKS,
                Blocks.BIRCH_PLANKS, Blocks.JUNGLE_PLANKS, Blocks.ACACIA_PLANKS,
                Blocks.DARK_OAK_PLANKS, Blocks.MANGROVE_PLANKS, Blocks.CHERRY_PLANKS);
        crumble(Blocks.COBWEB.defaultBlockState(), Blocks.WOOL.white());

        BlockState air = Blocks.AIR.defaultBlockState();
        crumble(air, Blocks.COBWEB,
                Blocks.OAK_SAPLING, Blocks.OAK_LEAVES, Blocks.SPRUCE_LEAVES, Blocks.BIRCH_LEAVES,
                Blocks.JUNGLE_LEAVES, Blocks.ACACIA_LEAVES, Blocks.DARK_OAK_LEAVES, Blocks.MANGROVE_LEAVES,
                Blocks.CHERRY_LEAVES, Blocks.SHORT_GRASS, Blocks.TALL_GRASS,
                Blocks.FERN, Blocks.BROWN_MUSHROOM, Blocks.RED_MUSHROOM, Blocks.POPPY, Blocks.DANDELION);
    }

    /**
     * A later call that lists the same block replaces its earlier target, because put overwrites.
     */
    private static void crumble(BlockState to, Block... from) {
        for (Block block : from) {
            CRUMBLE.put(block, to);
        }
    }

    /**
     * Tests one random position per call and leaves blocks without an entry alone;
     * setBlockAndUpdate notifies neighbours as well as clients, unlike the flag used in
     * placeDecay.
     */
    public static EnvironmentalEffect crumble() {
        return (world, chunk) -> {
            BlockPos pos = randomPos(world, chunk);
            BlockState to = CRUMBLE.get(world.getBlockState(pos).getBlock());
            if (to != null) {
                world.setBlockAndUpdate(pos, to);
            }
        };
    }

    public static EnvironmentalEffect placeDecay(InstabilityController controller, DecayBlock.Type type, int minY, @Nullable Integer maxY, boolean solidOnly) {
        return (world, chunk) -> {
            // The score acts as parts per million: a score of 5000 passes when nextInt returns 0
            // to 4999, a 0.5% chance per call, and a score of 1,000,000 or more always passes.
            if (world.getRandom().nextInt(1_000_000) >= controller.getInstabilityScore()) {
                return;
            }
            BlockPos pos = randomPos(world, chunk);
            // Without maxY the ceiling is the WORLD_SURFACE height of that column, and since y
            // stays below top, decay lands at or below the highest non-air block.
            int top = maxY != null ? maxY : world.getHeight(Heightmap.Types.WORLD_SURFACE, pos.getX(), pos.getZ());
            if (top < minY) {
                return;
            }
            // The equality case avoids floorMod by zero; otherwise the random y is folded into
            // [minY, top), e.g. minY 0, top 64 and a random y of -30 give floorMod(-30, 64) = 34.
            int y = top == minY ? minY : Math.floorMod(pos.getY(), top - minY) + minY;
            pos = new BlockPos(pos.getX(), y, pos.getZ());
            // In solid mode the position sinks through air and fluid until it reaches a non-air
            // block with no fluid, and the effect gives up once it falls below minY.
            while (solidOnly && (world.getBlockState(pos).isAir() || !world.getFluidState(pos).isEmpty())) {
                pos = pos.below();
                if (pos.getY() < minY) {
                    return;
                }
            }
            // Updates clients without notifying neighbouring blocks.
            world.setBlock(pos, ModBlocks.decay(type).defaultBlockState(), Block.UPDATE_CLIENTS);
        };
    }

    /**
     * Gives each section that may hold the decay block three random picks and pulses only the
     * picks that are decay blocks; maybeHas only screens the section's palette, so the
     * per-position check is still needed.
     */
    public static EnvironmentalEffect decayTicks(DecayBlock.Type type) {
        return (world, chunk) -> {
            Block block = ModBlocks.decay(type);
            LevelChunkSection[] sections = chunk.getSections();
            for (int i = 0; i < sections.length; i++) {
                LevelChunkSection section = sections[i];
                if (!section.hasOnlyAir() && section.maybeHas(s -> s.is(block))) {
                    // Shifting the section Y left by 4 turns it into a block Y, e.g. section -4
                    // starts at block -64; the mask 15 then turns each picked position back into
                    // coordinates within the section.
                    int baseY = chunk.getSectionYFromSectionIndex(i) << 4;
                    for (int n = 0; n < 3; n++) {
                        BlockPos pos = world.getBlockRandomPos(chunk.getPos().getMinBlockX(), baseY, chunk.getPos().getMinBlockZ(), 15);
                        if (section.getBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15).is(block)) {
                            ((DecayBlock) block).pulse(world, pos, world.getRandom());
                        }
                    }
                }
            }
        };
    }
}
