/*
 * Tests the furniture blocks on a freshly booted overworld with a player named Ann. It covers the
 * four-part writing desk, crafting each piece in every wood, the bookcase and potion shelf
 * inventories, book holders with their comparator signal, and transactional item handler access to
 * the ink mixer and the lectern. Helpers place items by using them on a stone block, gather nearby
 * dropped stacks, total inventory counts, read the analog signal and simulate menu clicks with a
 * carried stack. The before-each setup recreates the server and the player, so no block, drop or
 * inventory carries over between tests.
 */
package com.galnetec.worldsinink.furniture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.galnetec.worldsinink.TestServer;
import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.block.FurnitureWood;
import com.galnetec.worldsinink.block.WritingDeskBlock;
import com.galnetec.worldsinink.blockentity.InkMixerBlockEntity;
import com.galnetec.worldsinink.entity.LinkbookEntity;
import com.galnetec.worldsinink.menu.BookMenu;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.registry.ModBlocks;
import com.galnetec.worldsinink.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

class FurnitureTest {
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void start() {
        level = TestServer.boot().overworld();
        player = TestServer.player(level, "Ann", new BlockPos(8, 65, 8));
    }

    /** The player uses the stack on a stone block below pos, which places it at pos. */
    private void place(ItemStack stack, BlockPos pos) {
        // The stone gives the use a solid face to place against, whatever stood below pos before.
        level.setBlock(pos.below(), Blocks.STONE.defaultBlockState(), 3);
        TestServer.useOn(player, stack, pos.below());
    }

    private static ItemStack wood(Item item, FurnitureWood wood) {
        // Tags the new stack with the wood, which later decides the placed block state and the
        // hover name.
        return FurnitureWood.withWood(new ItemStack(item), wood);
    }

    private List<ItemStack> drops(BlockPos around) {
        // Only ItemEntity stacks within three blocks of the position in every direction are
        // returned, so a book dropped as another entity type is not counted.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(around).inflate(3)).stream().map(ItemEntity::getItem).toList();
    }

    private int count(Item item) {
        // Counts are summed over all inventory slots, so a stack split across several slots is
        // counted in full.
        int n = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++)
            if (player.getInventory().getItem(i).is(item)) n += player.getInventory().getItem(i).getCount();
        return n;
    }

    private int signal(BlockPos pos) {
        // Returns the comparator-style output read from the north side; the tests expect 0 when
        // empty and 15 when holding a book.
        return level.getBlockState(pos).getAnalogOutputSignal(level, pos, Direction.NORTH);
    }

    /**
     * The carried stack is put on the cursor and button 0 is clicked, and whatever the menu leaves
     * on the cursor is returned; it is not cleared afterwards.
     */
    private ItemStack click(AbstractContainerMenu menu, int slot, ItemStack carried, ContainerInput input) {
        menu.setCarried(carried);
        menu.clicked(slot, 0, input, player);
        return menu.getCarried();
    }

    @Test
    void deskIsPlacedAsFourPartsAndBreaksAsOne() {
        BlockPos main = new BlockPos(2, 65, 2);
        place(wood(ModItems.WRITING_DESK.get(), FurnitureWood.CHERRY), main);
        var state = level.getBlockState(main);
        assertTrue(WritingDeskBlock.isMain(state) && state.getValue(FurnitureWood.PROPERTY) == FurnitureWood.CHERRY);
        // The foot sits one block from the main part in the FACING direction.
        BlockPos foot = main.relative(state.getValue(WritingDeskBlock.FACING));
        assertTrue(level.getBlockState(foot).getValue(WritingDeskBlock.FOOT) && player.getMainHandItem().isEmpty());
        // The top uses a different wood from the desk, so the two drops can be told apart.
        TestServer.useOn(player, wood(ModItems.WRITING_DESK_TOP.get(), FurnitureWood.BIRCH), foot);
        assertTrue(level.getBlockState(main.above()).getValue(WritingDeskBlock.TOP) && level.getBlockState(foot.above()).getValue(WritingDeskBlock.TOP));

        // Breaking the foot removes all four parts and drops one desk and one top, each keeping
        // its own wood.
        player.gameMode.destroyBlock(foot);
        for (BlockPos part : List.of(main, foot, main.above(), foot.above())) assertTrue(level.getBlockState(part).isAir(), "left: " + part);
        List<ItemStack> drops = drops(foot);
        assertEquals(2, drops.size(), drops.toString());
        assertTrue(drops.stream().anyMatch(d -> d.is(ModItems.WRITING_DESK.get()) && FurnitureWood.of(d) == FurnitureWood.CHERRY));
        assertTrue(drops.stream().anyMatch(d -> d.is(ModItems.WRITING_DESK_TOP.get()) && FurnitureWood.of(d) == FurnitureWood.BIRCH));
    }

    @Test
    void aTopBreaksAloneAndACreativeBreakDropsNothing() {
        BlockPos main = new BlockPos(2, 65, 2);
        place(new ItemStack(ModItems.WRITING_DESK.get()), main);
        BlockPos foot = main.relative(level.getBlockState(main).getValue(WritingDeskBlock.FACING));
        // This time the top is placed by using it on the main part rather than on the foot.
        TestServer.useOn(player, new ItemStack(ModItems.WRITING_DESK_TOP.get()), main);
        // Breaking one top part clears both top parts but leaves the main part and the foot
        // standing.
        player.gameMode.destroyBlock(foot.above());
        assertTrue(level.getBlockState(main.above()).isAir() && WritingDeskBlock.isMain(level.getBlockState(main)));
        assertTrue(level.getBlockState(foot).is(ModBlocks.WRITING_DESK.get()));
        assertEquals(List.of(ModItems.WRITING_DESK_TOP.get()), drops(main).stream().map(ItemStack::getItem).toList());
        // The earlier drops are discarded so the creative break below is checked against an empty
        // area.
        level.getEntitiesOfClass(ItemEntity.class, new AABB(main).inflate(3)).forEach(ItemEntity::discard);

        // In creative mode, breaking the main part removes every part and drops nothing.
        TestServer.useOn(player, new ItemStack(ModItems.WRITING_DESK_TOP.get()), main);
        player.setGameMode(GameType.CREATIVE);
        player.gameMode.destroyBlock(main);
        for (BlockPos part : List.of(main, foot, main.above(), foot.above())) assertTrue(level.getBlockState(part).isAir(), "left: " + part);
        assertEquals(List.of(), drops(main));
    }

    @Test
    void eachPieceIsCraftedInEachWoodAndCarriesItsWood() {
        // e is empty, b a glass bottle, f a feather, p planks and s a slab; the planks and slab
        // are set again for each wood.
        ItemStack e = ItemStack.EMPTY, b = new ItemStack(Items.GLASS_BOTTLE), f = new ItemStack(Items.FEATHER);
        for (FurnitureWood wood : FurnitureWood.values()) {
            // The vanilla planks and slab are looked up from the wood's serialized name, so a wood
            // serialized as cherry uses cherry_planks and cherry_slab.
            ItemStack p = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(wood.getSerializedName() + "_planks")));
            ItemStack s = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(wood.getSerializedName() + "_slab")));
            // Grids are row-major 3 by 3: the desk has a bottle and a feather over a full planks
            // row and two planks legs; the bookcase has planks rows around two slabs; the potion
            // shelf has a bottle centred in planks with slabs above and below.
            var grids = List.of(List.of(b, e, f, p, p, p, p, e, p), List.of(p, p, p, s, e, s, p, p, p), List.of(p, s, p, p, b, p, p, s, p));
            var pieces = List.of(ModItems.WRITING_DESK.get(), ModItems.BOOKCASE.get(), ModItems.POTION_SHELF.get());
            for (int i = 0; i < 3; i++) {
                CraftingInput input = CraftingInput.of(3, 3, grids.get(i));
                // orElseThrow fails the test when no recipe matches the grid, and assemble builds
                // the result with the wood of its ingredients.
                ItemStack made = level.recipeAccess().getRecipeFor(RecipeType.CRAFTING, input, level).orElseThrow().value().assemble(input);
                assertTrue(made.is(pieces.get(i)) && FurnitureWood.of(made) == wood, made + " from " + wood);
            }
        }
        assertEquals("Cherry Writing Desk", wood(ModItems.WRITING_DESK.get(), FurnitureWood.CHERRY).getHoverName().getString());
        assertEquals("Dark Oak Bookcase", wood(ModItems.BOOKCASE.get(), FurnitureWood.DARK_OAK).getHoverName().getString());
        // Placing the bookcase carries the item's wood into the block state.
        place(wood(ModItems.BOOKCASE.get(), FurnitureWood.CHERRY), new BlockPos(2, 65, 2));
        assertEquals(FurnitureWood.CHERRY, level.getBlockState(new BlockPos(2, 65, 2)).getValue(FurnitureWood.PROPERTY));
    }

    @Test
    void shelvesTakeOneFittingItemPerSlotAndDropThem() {
        BlockPos bookcase = new BlockPos(2, 65, 2), shelf = new BlockPos(4, 65, 2);
        place(wood(ModItems.BOOKCASE.get(), FurnitureWood.CHERRY), bookcase);
        place(new ItemStack(ModItems.POTION_SHELF.get()), shelf);

        TestServer.useOn(player, ItemStack.EMPTY, bookcase);
        AbstractContainerMenu menu = player.containerMenu;
        // 16 bookcase slots plus the 36 player inventory slots.
        assertEquals(16 + 36, menu.slots.size());
        // A slot takes one book out of five, leaving four on the cursor.
        assertEquals(4, click(menu, 0, new ItemStack(Items.BOOK, 5), ContainerInput.PICKUP).getCount());
        // The bookcase refuses a potion, so it stays carried.
        assertTrue(click(menu, 1, new ItemStack(Items.POTION), ContainerInput.PICKUP).is(Items.POTION));
        assertTrue(click(menu, 2, new ItemStack(ModItems.LINKING_BOOK.get()), ContainerInput.PICKUP).isEmpty());
        // Index 16 + 27 is the first hotbar slot, which holds inventory slot 0, when the 27 main
        // slots come before the 9 hotbar slots.
        player.getInventory().setItem(0, new ItemStack(Items.WRITTEN_BOOK, 3));
        // Quick-moving three written books gives one to each free slot: slots 0 and 2 are taken,
        // so they land in 1, 3 and 4.
        click(menu, 16 + 27, ItemStack.EMPTY, ContainerInput.QUICK_MOVE);
        for (int slot : new int[] {1, 3, 4}) assertEquals(1, menu.slots.get(slot).getItem().getCount(), "one per free slot");
        player.closeContainer();

        TestServer.useOn(player, ItemStack.EMPTY, shelf);
        menu = player.containerMenu;
        assertEquals(12 + 36, menu.slots.size());
        // The potion shelf refuses a book but takes one ink vial out of two.
        assertEquals(1, click(menu, 0, new ItemStack(Items.BOOK), ContainerInput.PICKUP).getCount());
        assertEquals(1, click(menu, 0, new ItemStack(ModItems.INK_VIAL.get(), 2), ContainerInput.PICKUP).getCount());
        player.closeContainer();

        player.gameMode.destroyBlock(bookcase);
        List<ItemStack> drops = drops(bookcase);
        // The linking book drops as a linkbook entity, the rest as items.
        assertEquals(5, drops.size(), drops.toString());
        assertTrue(drops.stream().anyMatch(d -> d.is(ModItems.BOOKCASE.get()) && FurnitureWood.of(d) == FurnitureWood.CHERRY), drops.toString());
        assertTrue(drops.stream().anyMatch(d -> d.is(Items.BOOK)));
        assertEquals(1, level.getEntitiesOfClass(LinkbookEntity.class, new AABB(bookcase).inflate(3)).size());
    }

    @Test
    void bookHoldersTakeABookOpenItAndGiveItBack() {
        // x grows by 2 before each placement, so the bookstand, lectern and receptacle stand at x
        // 4, 6 and 8.
        int x = 2;
        for (Item item : List.of(ModItems.BOOKSTAND.get(), ModItems.LECTERN.get(), ModItems.BOOK_RECEPTACLE.get())) {
            BlockPos pos = new BlockPos(x += 2, 65, 2);
            place(new ItemStack(item), pos);
            assertEquals(0, signal(pos));
            TestServer.useOn(player, new ItemStack(ModItems.LINKING_BOOK.get()), pos);
            assertTrue(player.getMainHandItem().isEmpty(), "book not taken by " + item);
            assertEquals(15, signal(pos));
            // With an empty hand, using the holder opens a BookMenu on the held book.
            TestServer.useOn(player, ItemStack.EMPTY, pos);
            assertTrue(player.containerMenu instanceof BookMenu book && book.getBook().is(ModItems.LINKING_BOOK.get()), "no book menu from " + item);
            player.closeContainer();
            // A sneaking use hands the book back; sneaking is reset so the next holder opens its
            // menu again.
            player.setShiftKeyDown(true);
            TestServer.useOn(player, ItemStack.EMPTY, pos);
            player.setShiftKeyDown(false);
            assertEquals(1, count(ModItems.LINKING_BOOK.get()), "book not given back by " + item);
            // Dropping everything empties the inventory so the next holder's count starts at zero.
            player.getInventory().dropAll();
            assertEquals(0, signal(pos));
        }
        // a page rests on the lectern only, and using the lectern hands it back
        ItemStack page = Page.createSymbolPage(WorldsInInk.id("caves"));
        // x 4 is the bookstand, which refuses the page and leaves it in hand.
        TestServer.useOn(player, page.copy(), new BlockPos(4, 65, 2));
        assertEquals(1, player.getMainHandItem().getCount());
        // x 6 is the lectern, which takes the page.
        TestServer.useOn(player, page.copy(), new BlockPos(6, 65, 2));
        assertTrue(player.getMainHandItem().isEmpty());
        TestServer.useOn(player, ItemStack.EMPTY, new BlockPos(6, 65, 2));
        assertTrue(count(ModItems.PAGE.get()) == 1 && !(player.containerMenu instanceof BookMenu));
    }

    @Test
    void hoppersReachTheInkMixerAndTheLecternInTransactions() {
        BlockPos mixer = new BlockPos(2, 65, 2), lectern = new BlockPos(6, 65, 2);
        place(new ItemStack(ModItems.INK_MIXER.get()), mixer);
        place(new ItemStack(ModItems.LECTERN.get()), lectern);
        // The mixer's item handler is taken as seen from above.
        ResourceHandler<ItemResource> handler = level.getCapability(Capabilities.ItemHandler.BLOCK, mixer, Direction.UP);
        ItemResource paper = ItemResource.of(new ItemStack(Items.PAPER)), bottle = ItemResource.of(new ItemStack(Items.GLASS_BOTTLE));
        // A null parent opens a root transaction; changes apply only on commit.
        try (Transaction tx = Transaction.open(null)) {
            assertEquals(1, handler.insert(InkMixerBlockEntity.INK_IN, ItemResource.of(new ItemStack(ModItems.INK_VIAL.get())), 1, tx));
            assertEquals(3, handler.insert(InkMixerBlockEntity.PAPER, paper, 3, tx));
            // INK_OUT refuses inserted paper and PAPER refuses extraction, so both calls move
            // nothing.
            assertEquals(0, handler.insert(InkMixerBlockEntity.INK_OUT, paper, 1, tx));
            assertEquals(0, handler.extract(InkMixerBlockEntity.PAPER, paper, 1, tx));
            tx.commit();
        }
        // One tick lets the mixer load the vial's ink.
        TestServer.tick(level.getServer(), 1);
        // the vial loaded the ink and left its bottle in INK_OUT; an extraction closed without a commit leaves it there
        try (Transaction tx = Transaction.open(null)) {
            assertEquals(1, handler.extract(InkMixerBlockEntity.INK_OUT, bottle, 1, tx));
        }
        assertEquals(1, handler.getAmountAsLong(InkMixerBlockEntity.INK_OUT));
        // The same extraction now commits, so the bottle leaves INK_OUT.
        try (Transaction tx = Transaction.open(null)) {
            assertEquals(1, handler.extract(InkMixerBlockEntity.INK_OUT, bottle, 1, tx));
            tx.commit();
        }
        assertEquals(0, handler.getAmountAsLong(InkMixerBlockEntity.INK_OUT));
        // All three papers remain, since the earlier extraction from PAPER moved nothing.
        assertEquals(3, handler.getAmountAsLong(InkMixerBlockEntity.PAPER));

        try (Transaction tx = Transaction.open(null)) {
            // The lectern's handler is queried with no side.
            ResourceHandler<ItemResource> stand = level.getCapability(Capabilities.ItemHandler.BLOCK, lectern, null);
            assertEquals(1, stand.insert(0, ItemResource.of(new ItemStack(ModItems.LINKING_BOOK.get())), 1, tx));
            tx.commit();
        }
        assertEquals(15, signal(lectern));
    }
}
