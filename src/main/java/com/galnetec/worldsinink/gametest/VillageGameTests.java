/*
 * Three independent game tests check the mod's archivist house in villages. The first reads each
 * village type's vanilla houses pool, checks that the archivist house appears as many times as the
 * configured weight, and checks that its template loads. The second places the desert house and
 * checks its contents: one two-block writing desk, two lecterns holding pages and an archivist
 * villager nearby. The third places the plains house in all four rotations and checks that the
 * desk's head and foot stay next to each other. Houses are placed with the server's place template
 * command, with its output suppressed.
 */
package com.galnetec.worldsinink.gametest;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.WorldsInInkConfig;
import com.galnetec.worldsinink.block.WritingDeskBlock;
import com.galnetec.worldsinink.blockentity.BookHolderBlockEntity;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.registry.ModBlocks;
import com.galnetec.worldsinink.villager.ModVillagers;
import com.galnetec.worldsinink.world.gen.structure.VillageHouses;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.phys.AABB;

public class VillageGameTests
{
    @InkGameTest(template = "empty_8x8")
    public static void archivistHouseIsInEveryVillagePool(GameTestHelper helper)
    {
        for (String type : VillageHouses.VILLAGE_TYPES)
        {
            StructureTemplatePool pool = helper.getLevel().registryAccess()
                    .lookupOrThrow(Registries.TEMPLATE_POOL)
                    .getValue(Identifier.withDefaultNamespace("village/" + type + "/houses"));
            // A pool stores an element's weight as repeated entries in its template list, so a
            // weight of 3 shows up as three matching elements; matching is done on the element's
            // string form containing the template id.
            long count = pool.templates.stream().filter(e -> e instanceof SinglePoolElement single && single.toString().contains("worldsinink:village/" + type + "/archivist_house")).count();
            helper.assertValueEqual(count, (long) WorldsInInkConfig.ARCHIVIST_HOUSE_WEIGHT.get(), "archivist house weight in the " + type + " village pool");
            // An empty result means the template manager could not find a template under the mod's
            // id for this village type.
            if (helper.getLevel().getServer().getStructureTemplateManager().get(WorldsInInk.id("village/" + type + "/archivist_house")).isEmpty())
            {
                helper.fail("Missing template for " + type);
            }
        }

        helper.succeed();
    }

    @InkGameTest(template = "empty_8x8", timeoutTicks = 100)
    public static void archivistHouseHasDeskPagesAndArchivist(GameTestHelper helper) throws CommandSyntaxException
    {
        ServerLevel level = helper.getLevel();
        // The command takes world coordinates, so the relative position 30 blocks up is converted
        // to an absolute one first.
        BlockPos at = helper.absolutePos(new BlockPos(0, 30, 0));
        level.getServer().getCommands().getDispatcher().execute("place template worldsinink:village/desert/archivist_house "
                        + at.getX() + " " + at.getY() + " " + at.getZ(),
                level.getServer().createCommandSourceStack().withSuppressedOutput());

        int desks = 0;
        int pages = 0;
        // The scan box is inclusive, covering 9 by 7 by 9 blocks from the placement corner.
        for (BlockPos pos : BlockPos.betweenClosed(at, at.offset(8, 6, 8)))
        {
            // Each half of a desk is its own writing desk block, so a single complete desk counts
            // as 2.
            if (level.getBlockState(pos).is(ModBlocks.WRITING_DESK.get()))
            {
                desks++;
            }
            if (level.getBlockEntity(pos) instanceof BookHolderBlockEntity lectern && Page.isPage(lectern.getBook()))
            {
                pages++;
            }
        }
        if (desks != 2)
        {
            helper.fail("Expected a two-block desk, found " + desks);
        }
        if (pages != 2)
        {
            helper.fail("Expected two lecterns with pages, found " + pages);
        }

        // The box is the one block at the corner, grown by 10 in every direction, so it is 21
        // blocks on each side.
        boolean archivist = !level.getEntitiesOfClass(Villager.class, new AABB(at).inflate(10),
                v -> v.getVillagerData().profession().is(ModVillagers.ARCHIVIST.getKey())).isEmpty();
        if (!archivist)
        {
            helper.fail("No archivist in the house");
        }
        helper.succeed();
    }

    @InkGameTest(template = "empty_8x8", timeoutTicks = 100)
    public static void rotatedHouseKeepsTheDeskTogether(GameTestHelper helper) throws CommandSyntaxException
    {
        ServerLevel level = helper.getLevel();
        String[] rotations = {"none", "clockwise_90", "180", "counterclockwise_90"};
        for (int r = 0; r < rotations.length; r++)
        {
            // Each rotation is placed 10 blocks higher than the last (y 40, 50, 60, 70), so the
            // scans do not overlap.
            BlockPos at = helper.absolutePos(new BlockPos(0, 40 + r * 10, 0));
            level.getServer().getCommands().getDispatcher().execute("place template worldsinink:village/plains/archivist_house "
                            + at.getX() + " " + at.getY() + " " + at.getZ() + " " + rotations[r],
                    level.getServer().createCommandSourceStack().withSuppressedOutput());

            int heads = 0;
            // Rotation turns the house around the placement point, so it can extend into negative
            // x or z; the scan therefore reaches 10 blocks each way.
            for (BlockPos pos : BlockPos.betweenClosed(at.offset(-10, 0, -10), at.offset(10, 6, 10)))
            {
                BlockState state = level.getBlockState(pos);
                // Only head halves (FOOT false) are counted. The foot is expected one block away
                // in the head's FACING direction.
                if (state.is(ModBlocks.WRITING_DESK.get()) && !state.getValue(WritingDeskBlock.FOOT))
                {
                    heads++;
                    BlockState foot = level.getBlockState(pos.relative(state.getValue(WritingDeskBlock.FACING)));
                    helper.assertTrue(foot.is(ModBlocks.WRITING_DESK.get()) && foot.getValue(WritingDeskBlock.FOOT),
                            "desk halves split with rotation " + rotations[r]);
                }
            }
            // Exactly one head per rotation means a single desk, with no stray or duplicated
            // halves.
            helper.assertValueEqual(heads, 1, "desks with rotation " + rotations[r]);
        }
        helper.succeed();
    }
}
