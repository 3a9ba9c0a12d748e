// Stand-in: the vanilla blocks the mod names, registered under their ids, with plain settings and tags.
package net.minecraft.world.level.block;

import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    public static final Block AIR = register("air", Block::new, p().air().replaceable().noCollision());
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p), liquid());
    public static final Block LAVA = register("lava", p -> new LiquidBlock(Fluids.LAVA, p), liquid().lightLevel(s -> 15));

    public static final Block STONE = stone("stone", 1.5F, 6F);
    public static final Block GRANITE = stone("granite", 1.5F, 6F);
    public static final Block POLISHED_GRANITE = stone("polished_granite", 1.5F, 6F);
    public static final Block DIORITE = stone("diorite", 1.5F, 6F);
    public static final Block POLISHED_DIORITE = stone("polished_diorite", 1.5F, 6F);
    public static final Block ANDESITE = stone("andesite", 1.5F, 6F);
    public static final Block POLISHED_ANDESITE = stone("polished_andesite", 1.5F, 6F);
    public static final Block COBBLESTONE = stone("cobblestone", 2F, 6F);
    public static final Block STONE_BRICKS = stone("stone_bricks", 1.5F, 6F);
    public static final Block SANDSTONE = stone("sandstone", 0.8F, 0.8F);
    public static final Block DEEPSLATE = stone("deepslate", 3F, 6F);
    public static final Block COBBLED_DEEPSLATE = stone("cobbled_deepslate", 3.5F, 6F);
    public static final Block BLACKSTONE = stone("blackstone", 1.5F, 6F);
    public static final Block BASALT = stone("basalt", 1.25F, 4.2F);
    public static final Block NETHERRACK = stone("netherrack", 0.4F, 0.4F);
    public static final Block NETHER_BRICKS = stone("nether_bricks", 2F, 6F);
    public static final Block END_STONE = stone("end_stone", 3F, 9F);
    public static final Block DRIPSTONE_BLOCK = stone("dripstone_block", 1.5F, 1F);
    public static final Block AMETHYST_BLOCK = stone("amethyst_block", 1.5F, 1.5F);
    public static final Block OBSIDIAN = stone("obsidian", 50F, 1200F);
    public static final Block BEDROCK = stone("bedrock", -1F, 3_600_000F);
    public static final Block GOLD_BLOCK = stone("gold_block", 3F, 6F);
    public static final Block GLOWSTONE = register("glowstone", Block::new, p().strength(0.3F).lightLevel(s -> 15));
    public static final Block CLAY = soil("clay", 0.6F);
    public static final Block MUD = soil("mud", 0.5F);

    /**
     * Ores are plain blocks here, while in the game the coal, lapis, diamond, emerald and quartz
     * ores drop experience and redstone ore lights up when touched.
     */
    public static final Block COAL_ORE = stone("coal_ore", 3F, 3F);
    public static final Block IRON_ORE = stone("iron_ore", 3F, 3F);
    public static final Block COPPER_ORE = stone("copper_ore", 3F, 3F);
    public static final Block GOLD_ORE = stone("gold_ore", 3F, 3F);
    public static final Block REDSTONE_ORE = stone("redstone_ore", 3F, 3F);
    public static final Block LAPIS_ORE = stone("lapis_ore", 3F, 3F);
    public static final Block DIAMOND_ORE = stone("diamond_ore", 3F, 3F);
    public static final Block EMERALD_ORE = stone("emerald_ore", 3F, 3F);
    public static final Block NETHER_QUARTZ_ORE = stone("nether_quartz_ore", 3F, 3F);
    public static final Block DEEPSLATE_COAL_ORE = stone("deepslate_coal_ore", 4.5F, 3F);
    public static final Block DEEPSLATE_IRON_ORE = stone("deepslate_iron_ore", 4.5F, 3F);
    public static final Block DEEPSLATE_COPPER_ORE = stone("deepslate_copper_ore", 4.5F, 3F);
    public static final Block DEEPSLATE_GOLD_ORE = stone("deepslate_gold_ore", 4.5F, 3F);
    public static final Block DEEPSLATE_REDSTONE_ORE = stone("deepslate_redstone_ore", 4.5F, 3F);
    public static final Block DEEPSLATE_LAPIS_ORE = stone("deepslate_lapis_ore", 4.5F, 3F);
    public static final Block DEEPSLATE_DIAMOND_ORE = stone("deepslate_diamond_ore", 4.5F, 3F);
    public static final Block DEEPSLATE_EMERALD_ORE = stone("deepslate_emerald_ore", 4.5F, 3F);

    public static final Block DIRT = soil("dirt", 0.5F);
    /**
     * Random ticks are set, but nothing spreads or decays as the game's grass block and mycelium
     * do.
     */
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, p().strength(0.6F).randomTicks());
    public static final Block PODZOL = soil("podzol", 0.5F);
    public static final Block MYCELIUM = register("mycelium", Block::new, p().strength(0.6F).randomTicks());
    /**
     * Sand, red sand and gravel do not fall here, unlike the game's falling blocks.
     */
    public static final Block SAND = soil("sand", 0.5F);
    public static final Block RED_SAND = soil("red_sand", 0.5F);
    public static final Block GRAVEL = soil("gravel", 0.6F);
    public static final Block SOUL_SAND = soil("soul_sand", 0.5F);
    public static final Block SOUL_SOIL = soil("soul_soil", 0.5F);
    public static final Block CRIMSON_NYLIUM = stone("crimson_nylium", 0.4F, 0.4F);
    public static final Block WARPED_NYLIUM = stone("warped_nylium", 0.4F, 0.4F);

    /**
     * A plain block here, while the game's ice melts into water under enough block light.
     */
    public static final Block ICE = register("ice", Block::new, p().strength(0.5F).randomTicks().noOcclusion());
    public static final Block PACKED_ICE = soil("packed_ice", 0.5F);
    public static final Block SNOW_BLOCK = soil("snow_block", 0.2F);
    /** A snow layer: it lies only on a sturdy top face. */
    public static final Block SNOW = register("snow", p -> new Block(p) {
        @Override
        protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
            // Only the sturdy-face check is made, while the game's snow layer also has a layers
            // property from 1 to 8 and uses block tags to refuse some ground, such as ice.
            BlockPos below = pos.below();
            return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
        }
    }, p().strength(0.1F).replaceable().noCollision().randomTicks());

    public static final Block OAK_LOG = wood("oak_log");
    public static final Block SPRUCE_LOG = wood("spruce_log");
    public static final Block BIRCH_LOG = wood("birch_log");
    public static final Block JUNGLE_LOG = wood("jungle_log");
    public static final Block ACACIA_LOG = wood("acacia_log");
    public static final Block DARK_OAK_LOG = wood("dark_oak_log");
    public static final Block MANGROVE_LOG = wood("mangrove_log");
    public static final Block CHERRY_LOG = wood("cherry_log");
    public static final Block OAK_PLANKS = wood("oak_planks");
    public static final Block SPRUCE_PLANKS = wood("spruce_planks");
    public static final Block BIRCH_PLANKS = wood("birch_planks");
    public static final Block JUNGLE_PLANKS = wood("jungle_planks");
    public static final Block ACACIA_PLANKS = wood("acacia_planks");
    public static final Block DARK_OAK_PLANKS = wood("dark_oak_planks");
    public static final Block MANGROVE_PLANKS = wood("mangrove_planks");
    public static final Block CHERRY_PLANKS = wood("cherry_planks");
    public static final Block OAK_LEAVES = leaves("oak_leaves");
    public static final Block SPRUCE_LEAVES = leaves("spruce_leaves");
    public static final Block BIRCH_LEAVES = leaves("birch_leaves");
    public static final Block JUNGLE_LEAVES = leaves("jungle_leaves");
    public static final Block ACACIA_LEAVES = leaves("acacia_leaves");
    public static final Block DARK_OAK_LEAVES = leaves("dark_oak_leaves");
    public static final Block MANGROVE_LEAVES = leaves("mangrove_leaves");
    public static final Block CHERRY_LEAVES = leaves("cherry_leaves");
    public static final Block BOOKSHELF = register("bookshelf", Block::new, p().mapColor(MapColor.WOOD).strength(1.5F));
    /**
     * A single plain block, without the two halves and the facing, hinge, open and powered
     * properties of the game's door.
     */
    public static final Block SPRUCE_DOOR = register("spruce_door", Block::new,
            p().mapColor(MapColor.WOOD).strength(3F).noOcclusion());
    /**
     * Carries a chest block entity but none of the game's chest properties (facing, chest type,
     * waterlogged).
     */
    public static final Block CHEST = register("chest", p -> new BaseEntityBlock(p) {
        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new ChestBlockEntity(pos, state);
        }
    }, p().mapColor(MapColor.WOOD).strength(2.5F).noOcclusion());
    public static final Block GLASS = register("glass", Block::new, p().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block RED_BED = register("red_bed", BedBlock::new, p().strength(0.2F));

    public static final Block SHORT_GRASS = plant("short_grass", true);
    public static final Block TALL_GRASS = plant("tall_grass", true);
    public static final Block FERN = plant("fern", true);
    public static final Block DANDELION = plant("dandelion", false);
    public static final Block POPPY = plant("poppy", false);
    public static final Block OAK_SAPLING = register("oak_sapling", Block::new, p().noCollision().randomTicks());
    public static final Block BROWN_MUSHROOM = plant("brown_mushroom", false);
    public static final Block RED_MUSHROOM = plant("red_mushroom", false);
    public static final Block BROWN_MUSHROOM_BLOCK = register("brown_mushroom_block", Block::new, p().strength(0.2F));
    public static final Block RED_MUSHROOM_BLOCK = register("red_mushroom_block", Block::new, p().strength(0.2F));
    public static final Block SPORE_BLOSSOM = plant("spore_blossom", false);
    public static final Block COBWEB = register("cobweb", Block::new, p().strength(4F).noCollision());
    public static final Block VINE = register("vine", VineBlock::new, p().strength(0.2F).noCollision().replaceable().randomTicks());
    public static final Block GLOW_LICHEN = register("glow_lichen", MultifaceBlock::new,
            p().strength(0.2F).noCollision().replaceable().lightLevel(s -> 7));
    public static final Block AMETHYST_CLUSTER = register("amethyst_cluster", AmethystClusterBlock::new,
            p().strength(1.5F).noOcclusion().lightLevel(s -> 5));
    public static final Block POINTED_DRIPSTONE = register("pointed_dripstone", PointedDripstoneBlock::new,
            p().strength(1.5F, 3F).noOcclusion());
    public static final Block CAVE_VINES = register("cave_vines", p -> new GrowingPlantHeadBlock(p) {
        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            super.createBlockStateDefinition(builder);
            builder.add(CaveVines.BERRIES);
        }
    }, p().noCollision().randomTicks());
    public static final Block CAVE_VINES_PLANT = register("cave_vines_plant", p -> new Block(p) {
        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(CaveVines.BERRIES);
        }
    }, p().noCollision());

    /**
     * The game has one field per colour, such as WHITE_WOOL and ORANGE_TERRACOTTA, for all sixteen
     * dyes, while here each kind holds only white and orange.
     */
    public static final Colored WOOL = new Colored("wool", 0.8F);
    public static final Colored DYED_TERRACOTTA = new Colored("terracotta", 1.25F);

    static {
        // Tags are filled from code with blocks of this class only, while the game loads them from
        // data packs with more members, such as tuff in the overworld base stone tag.
        tag(BlockTags.BASE_STONE_OVERWORLD, STONE, GRANITE, DIORITE, ANDESITE, DEEPSLATE);
        tag(BlockTags.STONE_ORE_REPLACEABLES, STONE, GRANITE, DIORITE, ANDESITE);
        tag(BlockTags.DIRT, DIRT, GRASS_BLOCK, PODZOL, MYCELIUM, MUD);
        tag(BlockTags.SAND, SAND, RED_SAND);
        tag(BlockTags.IRON_ORES, IRON_ORE, DEEPSLATE_IRON_ORE);
        tag(BlockTags.COPPER_ORES, COPPER_ORE, DEEPSLATE_COPPER_ORE);
    }

    /** One block per dye colour of a kind (wool, dyed terracotta); only the colours in use. */
    public static final class Colored {
        private final Block white;
        private final Block orange;

        private Colored(String kind, float strength) {
            this.white = register("white_" + kind, Block::new, p().strength(strength));
            this.orange = register("orange_" + kind, Block::new, p().strength(strength));
        }

        public Block white() {
            return white;
        }

        public Block orange() {
            return orange;
        }
    }

    private static Properties p() {
        return Properties.of();
    }

    private static Properties liquid() {
        return p().noCollision().replaceable().strength(100F).noLootTable();
    }

    private static Block stone(String name, float hardness, float resistance) {
        return register(name, Block::new, p().strength(hardness, resistance).requiresCorrectToolForDrops());
    }

    private static Block soil(String name, float hardness) {
        return register(name, Block::new, p().strength(hardness));
    }

    /**
     * Logs get no axis property here, unlike the game's rotated-pillar logs.
     */
    private static Block wood(String name) {
        return register(name, Block::new, p().mapColor(MapColor.WOOD).strength(2F, 3F).sound(SoundType.WOOD).ignitedByLava());
    }

    private static Block leaves(String name) {
        return register(name, LeavesBlock::new, p().strength(0.2F).randomTicks().noOcclusion().ignitedByLava());
    }

    /**
     * Plain non-colliding blocks with no survival rule, while the game's plants need suitable
     * ground and its tall grass is two blocks high.
     */
    private static Block plant(String name, boolean replaceable) {
        Properties props = p().noCollision();
        return register(name, Block::new, replaceable ? props.replaceable() : props);
    }

    private static Block register(String name, Function<Properties, Block> factory, Properties properties) {
        Block block = factory.apply(properties);
        BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(name), block);
        return block;
    }

    private static void tag(TagKey<Block> tag, Block... blocks) {
        for (Block b : blocks) BuiltInRegistries.BLOCK.tag(tag).add(BuiltInRegistries.BLOCK.getKey(b));
    }
}
