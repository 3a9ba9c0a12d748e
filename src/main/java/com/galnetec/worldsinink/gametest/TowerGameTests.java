/*
 * Game tests for the Wizard's Tower. A tower is placed with the vanilla place command, either in a
 * fresh age built from pages and a fixed seed or in the test's own level, and then a column of
 * blocks around it is counted against fixed numbers. The chunks around the target are forced
 * before placing so the later scan reads generated blocks. A void age must make the command fail,
 * and the tower's loot table is rolled to check it yields symbol pages and other items.
 */
package com.galnetec.worldsinink.gametest;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.blockentity.BookHolderBlockEntity;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.registry.ModBlocks;
import com.galnetec.worldsinink.world.AgeData;
import com.galnetec.worldsinink.world.AgeManager;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/**
 * Tests for the Wizard's Tower structure: generation in ages and the overworld, no
 * generation over the void, and its loot table.
 */
public class TowerGameTests {

    private static final String EMPTY = "empty_8x8";
    /**
     * The key under which the tower's chests store their loot table; the scan uses it to tell
     * tower chests from any other chest.
     */
    private static final ResourceKey<LootTable> LOOT = ResourceKey.create(
            Registries.LOOT_TABLE, WorldsInInk.id("chests/wizards_tower"));

    /**
     * Every age made here has the same page list and seed, and differs only in the terrain symbol,
     * so tests can compare terrains.
     */
    private static ServerLevel age(GameTestHelper helper, String terrain) {
        AgeData data = AgeManager.createAge(helper.getLevel().getServer());
        data.setPages(List.of(Page.createLinkPage(), Page.createSymbolPage(WorldsInInk.id(terrain)),
                Page.createSymbolPage(WorldsInInk.id("bioconsingle"))));
        data.setSeed(2L);
        // The level is loaded before it is returned, so callers can force chunks and run commands
        // in it at once.
        return AgeManager.getOrLoadLevel(helper.getLevel().getServer(), data.getId());
    }

    /** Place the tower at {@code at} and keep its chunks resident while the test scans them. */
    private static void place(GameTestHelper helper, ServerLevel level, BlockPos at)
            throws CommandSyntaxException {
        // Force the 5x5 chunks around the origin.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                // Shifting by 4 turns a block coordinate into a chunk coordinate; at x 800 that is
                // chunk 50, so chunks 48 to 52 are forced on each axis.
                level.setChunkForced((at.getX() >> 4) + x, (at.getZ() >> 4) + z, true);
            }
        }

        MinecraftServer server = helper.getLevel().getServer();
        // A failed placement throws CommandSyntaxException, which place passes on to the caller.
        server.getCommands().getDispatcher().execute(
                "execute in " + level.dimension().identifier() + " run place structure worldsinink:wizards_tower "
                        + at.getX() + " " + at.getY() + " " + at.getZ(),
                server.createCommandSourceStack().withSuppressedOutput());
    }

    /**
     * Counts tower features in an 81 x 81 column from the world's bottom up to y 300 and fails the
     * test if any count is off.
     */
    private static void assertTower(GameTestHelper helper, ServerLevel level, BlockPos at) {
        // Scan 40 blocks around the origin, from the bottom of the world up to y 300.
        int chests = 0;
        int pages = 0;
        int desks = 0;
        int doors = 0;
        for (BlockPos p : BlockPos.betweenClosed(
                new BlockPos(at.getX() - 40, level.getMinY(), at.getZ() - 40),
                new BlockPos(at.getX() + 40, 300, at.getZ() + 40))) {
            BlockState state = level.getBlockState(p);
            // A chest counts only while its block entity still holds the tower loot key, so chests
            // with other loot or none are left out.
            if (state.is(Blocks.CHEST)
                    && level.getBlockEntity(p) instanceof ChestBlockEntity chest
                    && LOOT.equals(chest.getLootTable())) chests++;
            // As in the library test, only lecterns whose book carries a symbol count.
            if (state.is(ModBlocks.LECTERN.get())
                    && level.getBlockEntity(p) instanceof BookHolderBlockEntity lectern
                    && Page.getSymbol(lectern.getBook()) != null) pages++;
            if (state.is(ModBlocks.WRITING_DESK.get())) desks++;
            // Each door is two blocks tall, so the expected 2 is one door.
            if (state.is(Blocks.SPRUCE_DOOR)) doors++;
        }
        // These exact counts tie the test to the current tower layout.
        helper.assertValueEqual(chests, 3, "chests holding tower loot");
        helper.assertValueEqual(pages, 3, "lecterns holding a symbol page");
        helper.assertValueEqual(desks, 4, "writing desk blocks");
        helper.assertValueEqual(doors, 2, "door halves");
    }

    @InkGameTest(template = EMPTY, timeoutTicks = 400)
    public static void wizardsTowerGeneratesInAges(GameTestHelper helper) throws CommandSyntaxException {
        // The flat terrain symbol gives the tower ground to stand on in the age.
        ServerLevel level = age(helper, "terrainflat");
        BlockPos at = new BlockPos(800, 100, 800);
        place(helper, level, at);
        assertTower(helper, level, at);
        helper.succeed();
    }

    @InkGameTest(template = EMPTY, timeoutTicks = 400)
    public static void wizardsTowerGeneratesInTheOverworld(GameTestHelper helper)
            throws CommandSyntaxException {
        // The overworld target sits far from the other tests' positions.
        BlockPos at = new BlockPos(3000, 100, 3000);
        place(helper, helper.getLevel(), at);
        assertTower(helper, helper.getLevel(), at);
        helper.succeed();
    }

    @InkGameTest(template = EMPTY, timeoutTicks = 200)
    public static void noWizardsTowerOverTheVoid(GameTestHelper helper) {
        // The void terrain symbol gives the age no ground, so the command is expected to refuse.
        ServerLevel level = age(helper, "terrainvoid");
        try {
            // Chunks are forced before the command runs, so forcing happens even when placement
            // fails.
            place(helper, level, new BlockPos(1200, 100, 1200));
        } catch (CommandSyntaxException expected) {
            helper.succeed();
            return;
        }
        // Reaching this line means the command returned normally, so the tower was built.
        helper.fail("A wizard's tower generated over the void");
    }

    @InkGameTest(template = EMPTY)
    public static void wizardsTowerLootHoldsPages(GameTestHelper helper) {
        LootTable table = helper.getLevel().getServer().reloadableRegistries().getLootTable(LOOT);

        int pages = 0;
        int other = 0;
        // Twenty rolls, each with fresh parameters, are enough to expect both kinds of item at
        // least once.
        for (int i = 0; i < 20; i++) {
            LootParams params = new LootParams.Builder(helper.getLevel())
                    .withParameter(LootContextParams.ORIGIN, Vec3.ZERO)
                    .create(LootContextParamSets.CHEST);
            for (ItemStack stack : table.getRandomItems(params)) {
                // Any stack without a symbol counts as other, whatever item it is.
                if (Page.getSymbol(stack) != null) pages++;
                else other++;
            }
        }
        // The loot holds symbol pages and other items too.
        helper.assertTrue(pages > 0, "the tower loot never held a symbol page");
        helper.assertTrue(other > 0, "the tower loot held nothing else");
        helper.succeed();
    }
}
