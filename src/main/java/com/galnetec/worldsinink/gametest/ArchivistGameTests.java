/*
 * Game tests for the mod's admin commands, booster packs, the archivist villager, the writing desk
 * and the meteor command. makeAge creates and loads an age from a fixed set of symbol pages. run
 * executes a command string as the server with output suppressed and returns the dispatcher's
 * integer result, which some tests compare against expected values. Most tests call mod code
 * directly and assert on the result at once. villagerClaimsWritingDesk instead polls with
 * succeedWhen until a spawned villager takes the archivist profession, within its 1200-tick
 * timeout.
 */
package com.galnetec.worldsinink.gametest;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.block.WritingDeskBlock;
import com.galnetec.worldsinink.blockentity.WritingDeskBlockEntity;
import com.galnetec.worldsinink.item.BoosterPackItem;
import com.galnetec.worldsinink.item.DescriptiveBookItem;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.registry.ModBlocks;
import com.galnetec.worldsinink.registry.ModEntities;
import com.galnetec.worldsinink.registry.ModItems;
import com.galnetec.worldsinink.villager.ModVillagers;
import com.galnetec.worldsinink.world.AgeData;
import com.galnetec.worldsinink.world.AgeManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.npc.villager.VillagerType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class ArchivistGameTests {
    private static final String EMPTY = "empty_8x8";

    /**
     * Returns the AgeData rather than the level. The level from getOrLoadLevel is discarded; the
     * call only makes sure the age is loaded before commands refer to it by id.
     */
    private static AgeData makeAge(GameTestHelper helper) {
        AgeData age = AgeManager.createAge(helper.getLevel().getServer());
        List<ItemStack> pages = new ArrayList<>();
        pages.add(Page.createLinkPage());
        for (String symbol : new String[]{"terrainflat", "bioconsingle", "lightingnormal", "weathernorm"})
            pages.add(Page.createSymbolPage(WorldsInInk.id(symbol)));
        age.setPages(pages);
        age.setAgeName("Command Test");
        AgeManager.getOrLoadLevel(helper.getLevel().getServer(), age.getId());
        return age;
    }

    /**
     * The source is the server itself with output suppressed. A command that fails to parse throws
     * CommandSyntaxException, which fails the calling test.
     */
    private static int run(GameTestHelper helper, String command) throws CommandSyntaxException {
        CommandSourceStack source = helper.getLevel().getServer()
                .createCommandSourceStack().withSuppressedOutput();
        return helper.getLevel().getServer().getCommands().getDispatcher().execute(command, source);
    }

    @InkGameTest(template = EMPTY, timeoutTicks = 200)
    public static void worldsininkCommandsWork(GameTestHelper helper) throws CommandSyntaxException {
        AgeData age = makeAge(helper);

        // makeAge has just created an age, so the list must report at least one.
        helper.assertTrue(run(helper, "worldsinink age list") >= 1, "age list found no ages");
        // The info and weather commands are only checked for running without throwing; their
        // results are not compared.
        run(helper, "worldsinink age info " + age.getId());

        // The command's returned result must be at least the 5000 passed in.
        helper.assertTrue(
                run(helper, "worldsinink age debug_instability " + age.getId() + " 5000") >= 5000,
                "debug instability was not applied");

        // The check reads the same AgeData object that makeAge returned, so the command has to
        // change that instance for the assertion to hold.
        run(helper, "worldsinink age instability " + age.getId() + " false");
        helper.assertTrue(!age.isInstabilityEnabled(), "instability was not turned off");

        run(helper, "worldsinink age weather " + age.getId());

        // tp links an entity into the age by its UUID
        Pig pig = helper.spawn(EntityTypes.PIG, new BlockPos(1, 1, 1));
        // The pig is named by its UUID string. Once it is linked into the age it must be removed
        // from the test level.
        run(helper, "worldsinink tp " + pig.getStringUUID() + " " + age.getId());
        helper.assertTrue(pig.isRemoved(), "the pig was not linked away by /worldsinink tp");

        // The book's link destination must equal the age's dimension key. orElse(null) turns a
        // missing destination into a value that fails the equality check instead of throwing.
        ItemStack book = DescriptiveBookItem.forAge(age);
        helper.assertValueEqual(
                ModItems.DESCRIPTIVE_BOOK.get()
                        .getLinkInfo(book).dimension().orElse(null),
                age.getDimensionKey(), "book destination");
        helper.succeed();
    }

    @InkGameTest(template = EMPTY)
    public static void boosterPackOpensIntoFolder(GameTestHelper helper) {
        // The generated booster is read back as a folder. It must hold exactly 8 pages, and every
        // page must carry a symbol.
        ItemStack folder = BoosterPackItem.generateBooster(helper.getLevel().getRandom());
        List<ItemStack> pages = ModItems.FOLDER.get().getPages(folder);
        helper.assertValueEqual(pages.size(), 8, "booster pages");
        helper.assertTrue(pages.stream().allMatch(page -> Page.getSymbol(page) != null),
                "a booster page has no symbol");
        helper.succeed();
    }

    @InkGameTest(template = EMPTY)
    public static void archivistWorksAtWritingDesk(GameTestHelper helper) {
        // only the desk head is the archivist's job site, not the foot
        BlockState desk = ModBlocks.WRITING_DESK.get().defaultBlockState();
        // PoiTypes.forState maps the desk's default state to a POI type. An empty Optional counts
        // as false, so an unregistered state fails the check.
        helper.assertTrue(
                PoiTypes.forState(desk).map(h -> h.is(ModVillagers.ARCHIVIST_POI_KEY)).orElse(false),
                "the writing desk is not the archivist's job site");
        // Setting FOOT to true must give no POI type at all.
        helper.assertTrue(
                PoiTypes.forState(desk.setValue(WritingDeskBlock.FOOT, true)).isEmpty(),
                "the desk foot is a second job site");

        Villager villager = helper.spawn(EntityTypes.VILLAGER, new BlockPos(2, 1, 2));
        // Sets plains type, the archivist profession and level 5 directly, so no job-site search
        // is involved. getOffers is then expected to hold at least one trade that sells a page for
        // emeralds as its first cost.
        villager.setVillagerData(new VillagerData(
                helper.getLevel().registryAccess()
                        .lookupOrThrow(Registries.VILLAGER_TYPE).getOrThrow(VillagerType.PLAINS),
                ModVillagers.ARCHIVIST, 5));
        helper.assertTrue(!villager.getOffers().isEmpty(), "the archivist has no trades");
        boolean sellsPages = villager.getOffers().stream().anyMatch(offer ->
                offer.getResult().is(ModItems.PAGE.get())
                        && offer.getCostA().is(Items.EMERALD));
        helper.assertTrue(sellsPages, "the archivist does not sell pages");
        helper.succeed();
    }

    @InkGameTest(template = EMPTY)
    public static void copyingAtDeskGrantsAdvancement(GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        // placePair works on the level in absolute coordinates, so the test-relative position is
        // converted first.
        BlockPos pos = helper.absolutePos(new BlockPos(2, 1, 2));
        BlockState state = ModBlocks.WRITING_DESK.get().defaultBlockState()
                .setValue(WritingDeskBlock.FACING, Direction.EAST);
        // With FACING east, the foot goes at pos.east() with FOOT set to true; the head stays at
        // pos.
        WritingDeskBlock.placePair(helper.getLevel(), pos, state, pos.east(),
                state.setValue(WritingDeskBlock.FOOT, true), null);
        // The block entity is read from the head position.
        WritingDeskBlockEntity desk = (WritingDeskBlockEntity) helper.getLevel().getBlockEntity(pos);
        // The desk is given ink and paper in inventory slot 1 so that writeSymbol has materials to
        // write the caves symbol.
        desk.setInk(1000);
        desk.getInventory().setStackInSlot(1, new ItemStack(Items.PAPER));

        helper.assertTrue(desk.writeSymbol(player, WorldsInInk.id("caves")), "writing failed");
        // The advancement is looked up by id and checked for null, so the test fails with a clear
        // message rather than an exception if it is not loaded. After writing, its progress for
        // this player must be complete.
        var write = helper.getLevel().getServer().getAdvancements().get(WorldsInInk.id("write"));
        helper.assertTrue(write != null, "the write advancement is missing");
        helper.assertTrue(player.getAdvancements().getOrStartProgress(write).isDone(),
                "copying a symbol did not grant The Art: A Primer");
        helper.succeed();
    }

    @InkGameTest(template = EMPTY, timeoutTicks = 1200)
    public static void villagerClaimsWritingDesk(GameTestHelper helper) {
        // Lays a stone floor across the 8x8 area at y 0 so the villager stands on solid ground.
        for (BlockPos p : BlockPos.betweenClosed(0, 0, 0, 7, 0, 7))
            helper.setBlock(p, Blocks.STONE);
        // place both halves of the desk
        BlockPos pos = helper.absolutePos(new BlockPos(3, 1, 3));
        BlockState state = ModBlocks.WRITING_DESK.get().defaultBlockState()
                .setValue(WritingDeskBlock.FACING, Direction.EAST);
        WritingDeskBlock.placePair(helper.getLevel(), pos, state, pos.east(),
                state.setValue(WritingDeskBlock.FOOT, true), null);
        // The POI manager must record the job site at the head position as soon as the pair is
        // placed, before any villager is involved.
        helper.assertTrue(
                helper.getLevel().getPoiManager().getType(pos)
                        .map(h -> h.is(ModVillagers.ARCHIVIST_POI_KEY)).orElse(false),
                "the placed desk was not recorded as a job site");

        // succeedWhen repeats the assertion each tick until the profession matches or the
        // 1200-tick timeout runs out. The failure message is rebuilt on each attempt and names the
        // villager's current profession.
        Villager villager = helper.spawn(EntityTypes.VILLAGER, new BlockPos(1, 1, 1));
        helper.succeedWhen(() -> helper.assertTrue(
                villager.getVillagerData().profession().is(ModVillagers.ARCHIVIST.getKey()),
                "the villager is still " + villager.getVillagerData().profession().getRegisteredName()));
    }

    @InkGameTest(template = EMPTY)
    public static void meteorCommandSpawnsMeteor(GameTestHelper helper) throws CommandSyntaxException {
        // Summons a meteor at the test position in absolute coordinates. The search box reaches 2
        // blocks sideways and 400 blocks up and down, so any meteor near that column is found
        // wherever it is along the height.
        BlockPos pos = helper.absolutePos(new BlockPos(3, 1, 3));
        run(helper, "worldsinink meteor " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
        helper.assertTrue(
                !helper.getLevel().getEntities(ModEntities.METEOR.get(),
                        new AABB(pos).inflate(2, 400, 2), entity -> true).isEmpty(),
                "no meteor was spawned");
        helper.succeed();
    }
}
