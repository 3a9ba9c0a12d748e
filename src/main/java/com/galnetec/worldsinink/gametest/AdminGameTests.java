/*
 * Game tests for link permission rules and chunk regeneration, each run inside a freshly created
 * age. flatAge builds that age: a link page plus the symbol pages terrainflat and bioconsingle, a
 * fixed seed, and a loaded level. The permission test changes one player's ENTRY rules in the
 * server-wide LinkPermissions store and checks LinkListenerManager.isLinkPermitted after each
 * change, so each expectation depends on the calls made before it. The regeneration test edits
 * terrain directly, runs the regenchunks command through the server's dispatcher and checks that
 * the ground is back as generated.
 */
package com.galnetec.worldsinink.gametest;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.linking.DimensionUtils;
import com.galnetec.worldsinink.linking.LinkInfo;
import com.galnetec.worldsinink.linking.LinkListenerManager;
import com.galnetec.worldsinink.linking.LinkPermissions;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.world.AgeData;
import com.galnetec.worldsinink.world.AgeManager;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;

public class AdminGameTests {
    private static final String EMPTY = "empty_8x8";

    /**
     * Each call creates a new age, so every test gets its own dimension. Pages and seed are set
     * before getOrLoadLevel, and the fixed seed of 2 keeps the generated ground the same from run
     * to run.
     */
    private static ServerLevel flatAge(GameTestHelper helper) {
        AgeData age = AgeManager.createAge(helper.getLevel().getServer());
        age.setPages(List.of(Page.createLinkPage(),
                Page.createSymbolPage(WorldsInInk.id("terrainflat")),
                Page.createSymbolPage(WorldsInInk.id("bioconsingle"))));
        age.setSeed(2);
        return AgeManager.getOrLoadLevel(helper.getLevel().getServer(), age.getId());
    }

    @InkGameTest(template = EMPTY)
    public static void permissionsRestrictLinking(GameTestHelper helper) throws CommandSyntaxException {
        ServerLevel age = flatAge(helper);
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        // The link points into the age; the position argument is left null.
        LinkInfo link = DimensionUtils.createLinkInfoFromPosition(age, null);
        LinkPermissions permissions = LinkPermissions.get(helper.getLevel().getServer());

        // Baseline: this mock player has no rules yet, so the link must be allowed before any
        // restriction is tested.
        helper.assertTrue(
                LinkListenerManager.isLinkPermitted(helper.getLevel(), player, link),
                "linking was blocked with no rules");

        // Restricts entry for this one player into this age's dimension only.
        permissions.restrict(player.getUUID(), LinkPermissions.Direction.ENTRY, age.dimension().identifier());
        helper.assertFalse(
                LinkListenerManager.isLinkPermitted(helper.getLevel(), player, link),
                "a restricted player linked in");

        // The same link carrying the Op-TP flag is expected to pass even while the player is still
        // restricted.
        helper.assertTrue(
                LinkListenerManager.isLinkPermitted(helper.getLevel(), player, link.withFlag("Op-TP", true)),
                "operator teleports ignore rules");

        // Permitting the same dimension is expected to undo the restriction above.
        permissions.permit(player.getUUID(), LinkPermissions.Direction.ENTRY, age.dimension().identifier());
        helper.assertTrue(
                LinkListenerManager.isLinkPermitted(helper.getLevel(), player, link),
                "a permitted player was blocked");

        // A null dimension is the blanket case; the next assertion expects it to block entry to
        // this age as well.
        permissions.restrict(player.getUUID(), LinkPermissions.Direction.ENTRY, null);
        helper.assertFalse(
                LinkListenerManager.isLinkPermitted(helper.getLevel(), player, link),
                "restrict all let the player in");
        // A permit for this one age after the blanket restriction must let the player in, so a
        // specific permit is expected to win over the restrict-all rule.
        permissions.permit(player.getUUID(), LinkPermissions.Direction.ENTRY, age.dimension().identifier());
        helper.assertTrue(
                LinkListenerManager.isLinkPermitted(helper.getLevel(), player, link),
                "permitted age blocked after restrict all");

        // Permitting with a null dimension resets the player's entry rules, which describe then
        // reports as the string "all".
        permissions.permit(player.getUUID(), LinkPermissions.Direction.ENTRY, null);
        helper.assertValueEqual(permissions.describe(player.getUUID(), LinkPermissions.Direction.ENTRY),
                "all", "rules after permit all");
        helper.succeed();
    }

    @InkGameTest(template = EMPTY, timeoutTicks = 200)
    public static void regenchunksRestoresTerrain(GameTestHelper helper) throws CommandSyntaxException {
        ServerLevel age = flatAge(helper);

        // find the generated ground column, then dig into it and build on it
        BlockPos column = new BlockPos(1000, 0, 1000);
        age.getChunk(column); // generate the chunk
        // MOTION_BLOCKING gives the first free y above the top solid block. If it returns 64, the
        // hole is dug at 63 (the top ground block) and the gold block floats at 67.
        int ground = age.getHeight(Heightmap.Types.MOTION_BLOCKING, column.getX(), column.getZ());
        BlockPos hole = column.atY(ground - 1);
        BlockPos tower = column.atY(ground + 3);
        age.setBlockAndUpdate(hole, Blocks.AIR.defaultBlockState());
        age.setBlockAndUpdate(tower, Blocks.GOLD_BLOCK.defaultBlockState());

        // Runs the command in the age's dimension at the test column, at y 100, with argument 0.
        // The assertions follow immediately, so the test relies on the regeneration being done
        // when execute returns.
        helper.getLevel().getServer().getCommands().getDispatcher().execute(
                "execute in " + age.dimension().identifier()
                        + " positioned " + column.getX() + " 100 " + column.getZ()
                        + " run worldsinink regenchunks 0",
                helper.getLevel().getServer().createCommandSourceStack().withSuppressedOutput());

        // The dug block must be solid again, the placed gold block must be gone, and the column's
        // height must match the value read before the edits.
        helper.assertFalse(age.getBlockState(hole).isAir(), "the dug hole is still there");
        helper.assertTrue(age.getBlockState(tower).isAir(), "the placed block is still there");
        helper.assertValueEqual(
                age.getHeight(Heightmap.Types.MOTION_BLOCKING, column.getX(), column.getZ()),
                ground, "ground height after regenerating");
        helper.succeed();
    }
}
