/*
 * Game tests for wooden furniture: crafting it in a chosen wood, placing and breaking the
 * two-block writing desk, and what the bookcase and potion shelf accept into storage. craft finds
 * the crafting recipe that matches a grid and assembles it, returning EMPTY when nothing matches.
 * A bad pattern therefore shows up as a failed item check rather than an exception. Items are
 * checked for their wood with FurnitureWood.of, and placed block states through
 * FurnitureWood.PROPERTY.
 */
package com.galnetec.worldsinink.gametest;

import com.galnetec.worldsinink.block.FurnitureWood;
import com.galnetec.worldsinink.block.WritingDeskBlock;
import com.galnetec.worldsinink.blockentity.ShelfBlockEntity;
import com.galnetec.worldsinink.registry.ModBlocks;
import com.galnetec.worldsinink.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class FurnitureGameTests {
    private static final String EMPTY = "empty_8x8";

    /**
     * The grid is read row by row and must hold width × height stacks. The first matching recipe
     * is assembled against the given input, so the result can carry data from the ingredients,
     * such as the wood.
     */
    private static ItemStack craft(GameTestHelper helper, int width, int height, List<ItemStack> grid) {
        CraftingInput input = CraftingInput.of(width, height, grid);
        return helper.getLevel().recipeAccess()
                .getRecipeFor(RecipeType.CRAFTING, input, helper.getLevel())
                .map(recipe -> recipe.value().assemble(input))
                .orElse(ItemStack.EMPTY);
    }

    @InkGameTest(template = EMPTY)
    public static void furnitureIsCraftedInEachWood(GameTestHelper helper) {
        // each piece of furniture crafted from cherry planks and slabs
        ItemStack p = new ItemStack(Items.CHERRY_PLANKS);
        ItemStack s = new ItemStack(Items.CHERRY_SLAB);
        // Empty slots in the patterns below.
        ItemStack e = ItemStack.EMPTY;

        // Desk pattern: a glass bottle, an empty slot and a feather on top, three planks in the
        // middle, and planks at both ends of the bottom row.
        ItemStack desk = craft(helper, 3, 3, List.of(
                new ItemStack(Items.GLASS_BOTTLE), e, new ItemStack(Items.FEATHER),
                p, p, p,
                p, e, p));
        // The result must be a writing desk, and its wood must come from the cherry planks used.
        helper.assertTrue(desk.is(ModItems.WRITING_DESK.get())
                        && FurnitureWood.of(desk) == FurnitureWood.CHERRY,
                "cherry planks did not make a cherry desk: " + desk);

        // Bookcase: a row of planks, then slab, gap, slab, then another row of planks.
        ItemStack bookcase = craft(helper, 3, 3, List.of(
                p, p, p,
                s, e, s,
                p, p, p));
        helper.assertTrue(bookcase.is(ModItems.BOOKCASE.get())
                        && FurnitureWood.of(bookcase) == FurnitureWood.CHERRY,
                "cherry wood did not make a cherry bookcase: " + bookcase);

        // Potion shelf: columns of planks on both sides, with slab, glass bottle and slab down the
        // middle.
        ItemStack shelf = craft(helper, 3, 3, List.of(
                p, s, p,
                p, new ItemStack(Items.GLASS_BOTTLE), p,
                p, s, p));
        helper.assertTrue(shelf.is(ModItems.POTION_SHELF.get())
                        && FurnitureWood.of(shelf) == FurnitureWood.CHERRY,
                "cherry wood did not make a cherry potion shelf: " + shelf);

        // The item name is expected to include the wood, giving exactly "Cherry Writing Desk".
        helper.assertValueEqual(desk.getHoverName().getString(), "Cherry Writing Desk", "desk name");
        helper.succeed();
    }

    @InkGameTest(template = EMPTY)
    public static void deskKeepsItsWood(GameTestHelper helper) {
        // A survival-mode mock player is placed at the far corner of the area.
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        player.snapTo(helper.absoluteVec(new Vec3(6.5, 1, 6.5)));
        helper.setBlock(new BlockPos(2, 0, 2), Blocks.STONE);

        // The desk item is set to cherry wood before it is used.
        ItemStack desk = FurnitureWood.withWood(
                new ItemStack(ModItems.WRITING_DESK.get()), FurnitureWood.CHERRY);
        player.setItemInHand(InteractionHand.MAIN_HAND, desk);
        BlockPos clicked = helper.absolutePos(new BlockPos(2, 0, 2));
        // The hit lands on the top face of the stone at y 0 (block centre plus 0.5), so the desk
        // is placed at y 1.
        desk.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(
                Vec3.atCenterOf(clicked).add(0, 0.5, 0), Direction.UP, clicked, false)));

        // both halves carry the wood
        BlockPos main = new BlockPos(2, 1, 2);
        helper.assertValueEqual(helper.getBlockState(main).getValue(FurnitureWood.PROPERTY),
                FurnitureWood.CHERRY, "placed desk wood");
        // The foot is one block from the head in the FACING direction, matching how placePair
        // pairs the two halves.
        BlockPos foot = main.relative(helper.getBlockState(main).getValue(WritingDeskBlock.FACING));
        helper.assertValueEqual(helper.getBlockState(foot).getValue(FurnitureWood.PROPERTY),
                FurnitureWood.CHERRY, "desk foot wood");

        // breaking it gives the wood back
        helper.getLevel().destroyBlock(helper.absolutePos(main), true);
        List<ItemEntity> drops = helper.getLevel().getEntitiesOfClass(ItemEntity.class,
                new AABB(helper.absolutePos(main)).inflate(3));
        helper.assertTrue(drops.size() == 1
                        && FurnitureWood.of(drops.get(0).getItem()) == FurnitureWood.CHERRY,
                "the broken desk did not drop a cherry desk: " + drops);
        helper.succeed();
    }

    @InkGameTest(template = EMPTY)
    public static void shelvesHoldTheirItems(GameTestHelper helper) {
        // bookcase: books and linking books, one per slot, no potions
        BlockPos pos = new BlockPos(2, 1, 2);
        // The bookcase is placed with its wood set explicitly, so its drop can be checked later.
        helper.setBlock(pos, ModBlocks.BOOKCASE.get().defaultBlockState()
                .setValue(FurnitureWood.PROPERTY, FurnitureWood.CHERRY));
        ShelfBlockEntity bookcase = helper.getBlockEntity(pos, ShelfBlockEntity.class);
        helper.assertValueEqual(bookcase.getInventory().getSlots(), 16, "bookcase slots");
        // insertItem returns what was not inserted. Offering 5 books leaves 4, so each slot holds
        // only one book.
        helper.assertTrue(bookcase.getInventory().insertItem(0, new ItemStack(Items.BOOK, 5), false).getCount() == 4,
                "a bookcase slot should take one book");
        // A returned count of 1 means the single potion was refused.
        helper.assertTrue(bookcase.getInventory().insertItem(1, new ItemStack(Items.POTION), false).getCount() == 1,
                "a bookcase took a potion");
        // An empty remainder means the linking book was fully accepted.
        helper.assertTrue(bookcase.getInventory().insertItem(2,
                        new ItemStack(ModItems.LINKING_BOOK.get()), false).isEmpty(),
                "a bookcase refused a linking book");

        // potion shelf: potions only
        BlockPos shelfPos = new BlockPos(4, 1, 2);
        // The potion shelf is placed in its default state, without a chosen wood.
        helper.setBlock(shelfPos, ModBlocks.POTION_SHELF.get());
        ShelfBlockEntity shelf = helper.getBlockEntity(shelfPos, ShelfBlockEntity.class);
        // The shelf has 12 slots. A potion must be fully accepted, and a book must come back
        // unchanged.
        helper.assertValueEqual(shelf.getInventory().getSlots(), 12, "potion shelf slots");
        helper.assertTrue(shelf.getInventory().insertItem(0, new ItemStack(Items.POTION), false).isEmpty(),
                "a potion shelf refused a potion");
        helper.assertTrue(shelf.getInventory().insertItem(1, new ItemStack(Items.BOOK), false).getCount() == 1,
                "a potion shelf took a book");

        // breaking the bookcase returns its books and its wood
        helper.getLevel().destroyBlock(helper.absolutePos(pos), true);
        List<ItemEntity> drops = helper.getLevel().getEntitiesOfClass(ItemEntity.class,
                new AABB(helper.absolutePos(pos)).inflate(2));
        helper.assertTrue(drops.stream().anyMatch(d -> d.getItem().is(ModItems.BOOKCASE.get())
                        && FurnitureWood.of(d.getItem()) == FurnitureWood.CHERRY),
                "the bookcase did not drop as cherry");
        helper.assertTrue(drops.stream().anyMatch(d -> d.getItem().is(Items.BOOK)),
                "the bookcase did not drop its book");
        helper.succeed();
    }
}
