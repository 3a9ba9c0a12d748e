/*
 * Checks that the mod's client registrations produce working output on a booted server. Each
 * renderer is built from its registered provider, extracts state from a block entity or entity set
 * up in the overworld, and submits into a fresh SubmitNodeCollector. The test then compares the
 * kind of each collected node, with its vertex count when it has one. The first test also reads
 * colour handlers and item properties back from the fired client events. The second walks the
 * writing desk's paper model through sample paper counts and checks the label visibility rule,
 * resetting the shared RENDER_LABELS flag afterwards.
 */
package com.galnetec.worldsinink.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.galnetec.worldsinink.TestServer;
import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.WorldsInInkConfig;
import com.galnetec.worldsinink.block.FurnitureWood;
import com.galnetec.worldsinink.blockentity.BookHolderBlockEntity;
import com.galnetec.worldsinink.blockentity.ShelfBlockEntity;
import com.galnetec.worldsinink.blockentity.WritingDeskBlockEntity;
import com.galnetec.worldsinink.client.render.BookRenderUtil;
import com.galnetec.worldsinink.client.render.ModModelLayers;
import com.galnetec.worldsinink.entity.LinkbookEntity;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.registry.ModBlockEntities;
import com.galnetec.worldsinink.registry.ModBlocks;
import com.galnetec.worldsinink.registry.ModEntities;
import com.galnetec.worldsinink.registry.ModItems;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

class RenderersTest {
    /** The renderer extracts the block entity's state, with the camera two blocks away, and submits it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void submit(BlockEntityRendererProvider provider, BlockEntity be, SubmitNodeCollector collector) {
        // Each call builds a new renderer from an empty context, so nothing carries over from one
        // block entity to the next.
        BlockEntityRenderer renderer = provider.create(new BlockEntityRendererProvider.Context());
        BlockEntityRenderState state = renderer.createRenderState();
        // The camera is the block's centre moved 2 along z: a block at (2, -60, 2) gives a camera
        // at (2.5, -59.5, 4.5).
        renderer.extractRenderState(be, state, 0, Vec3.atCenterOf(be.getBlockPos()).add(0, 0, 2), null);
        // Submission uses a new identity PoseStack and an empty camera state, so the nodes depend
        // only on the extracted state.
        renderer.submit(state, new PoseStack(), collector, new CameraRenderState());
    }

    /** What the renderer submits for the block entity: the kind of each node, with its vertex count if it wrote any. */
    private static List<String> render(BlockEntityRendererProvider<?, ?> provider, BlockEntity be) {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        submit(provider, be, collector);
        // Each node becomes its kind with the vertex count appended only when it is positive. A
        // geometry node with 4 vertices reads "geometry4", while a block model with none reads
        // just "block_model".
        return collector.nodes().stream().map(n -> n.kind() + (n.vertices() > 0 ? n.vertices() : "")).toList();
    }

    /**
     * Entity counterpart of the block entity render. It extracts with only the entity, the state
     * and 0, then submits inline into its own collector.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> render(EntityRendererProvider provider, Entity entity) {
        EntityRenderer renderer = provider.create(new EntityRendererProvider.Context());
        var state = renderer.createRenderState();
        renderer.extractRenderState(entity, state, 0);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderer.submit(state, new PoseStack(), collector, new CameraRenderState());
        return collector.nodes().stream().map(n -> n.kind() + (n.vertices() > 0 ? n.vertices() : "")).toList();
    }

    @Test
    void renderersModelsColoursAndItemPropertiesAreRegisteredAndRun() {
        ServerLevel level = TestServer.boot().overworld();
        // This test connects a client through a player before reading the client's model manager;
        // the second test does not.
        StandInLoader.connectClient(TestServer.player(level, "Catherine", new BlockPos(0, -60, 0)));

        // Every additional model is registered and baked.
        assertEquals(ModModelLayers.all().size(), StandInLoader.clientEvent(ModelEvent.RegisterAdditional.class).getModels().size());
        // A model counts as baked when the model manager returns a non-null standalone model for
        // its key; the size check above only counts registrations.
        assertTrue(ModModelLayers.all().stream().allMatch(m -> Minecraft.getInstance().getModelManager().getStandaloneModel(m.key()) != null));

        // Each block entity renderer runs on its block, holding a book (labels are off by default), a book on its shelf, paper on the desk.
        ItemStack book = new ItemStack(ModItems.LINKING_BOOK.get());
        Map<BlockEntityType<?>, List<String>> drawn = new HashMap<>();
        // x grows by 2 before each use, so blocks land at x = 2, 4, 6 and so on along one row and
        // never share a position.
        int x = 0;
        for (var entry : StandInLoader.clientEvent(EntityRenderersEvent.RegisterRenderers.class).getBlockEntityRenderers().entrySet()) {
            // The block for each renderer is the first registered mod block whose default state
            // the block entity type accepts. orElseThrow fails the test if a registered renderer
            // has no such block.
            Block block = ModBlocks.BLOCKS.getEntries().stream().map(h -> (Block) h.get()).filter(b -> entry.getKey().isValid(b.defaultBlockState())).findFirst().orElseThrow();
            BlockPos pos = new BlockPos(x += 2, -60, 2);
            // Flag 3 is the usual update-neighbours plus send-to-clients combination, so the block
            // entity exists before it is read back.
            level.setBlock(pos, block.defaultBlockState(), 3);
            BlockEntity be = level.getBlockEntity(pos);
            // At most one of these three checks matches a given block entity. book.copy() gives
            // each holder its own stack.
            if (be instanceof BookHolderBlockEntity holder) holder.setBook(book.copy());
            if (be instanceof ShelfBlockEntity shelf) shelf.getInventory().setStackInSlot(0, new ItemStack(Items.BOOK));
            if (be instanceof WritingDeskBlockEntity desk) desk.getInventory().setStackInSlot(WritingDeskBlockEntity.PAPER, new ItemStack(Items.PAPER, 30));
            drawn.put(entry.getKey(), render(entry.getValue(), be));
        }
        // Seven block entity renderers are expected, and only four are pinned by exact output. The
        // loop after the checks requires every one of the seven to submit at least one node.
        assertEquals(7, drawn.size());
        assertEquals(List.of("block_model", "block_model", "model"), drawn.get(ModBlockEntities.BOOKSTAND.get()));
        assertEquals(List.of("item"), drawn.get(ModBlockEntities.BOOKCASE.get()));
        assertEquals(List.of("geometry4"), drawn.get(ModBlockEntities.STAR_FISSURE.get()));
        // Only the desk's first node is pinned. With 30 sheets of paper it is the paper model,
        // which the sample counts in the second test put at paper_4, since 30 lies between 28 and
        // 47.
        assertEquals("block_model", drawn.get(ModBlockEntities.WRITING_DESK.get()).get(0));
        drawn.values().forEach(nodes -> assertTrue(!nodes.isEmpty()));

        // Each entity renderer runs on its entity: the linkbook's book, the meteor's rock and two shells, the bolt.
        Map<EntityType<?>, List<String>> entities = new HashMap<>();
        for (var entry : StandInLoader.clientEvent(EntityRenderersEvent.RegisterRenderers.class).getEntityRenderers().entrySet()) {
            // Each registered entity type is created but never added to the level, then placed one
            // block above the row of blocks.
            Entity entity = entry.getKey().create(level, EntitySpawnReason.COMMAND);
            if (entity instanceof LinkbookEntity linkbook) linkbook.setBook(book.copy());
            entity.setPos(0, -59, 2);
            entities.put(entry.getKey(), render(entry.getValue(), entity));
        }
        assertEquals(List.of("model"), entities.get(ModEntities.LINKBOOK.get()));
        // Only the kinds and vertex counts of the meteor's two nodes are checked, in submit order.
        assertEquals(List.of("geometry24", "geometry48"), entities.get(ModEntities.METEOR.get()));
        // The lightning renderer is pinned only by its node count, not by the node's kind.
        assertEquals(1, entities.get(ModEntities.COLORED_LIGHTNING.get()).size());

        // Colour handlers and item properties give what their functions compute.
        var items = StandInLoader.clientEvent(RegisterColorHandlersEvent.Item.class).getColors().get(ModItems.INK_VIAL.get());
        // The vial's colour is checked per tint index: index 0 and index 1 give different ARGB
        // colours, both with full alpha.
        assertEquals(0xFF1B1B2E, items.getColor(new ItemStack(ModItems.INK_VIAL.get()), 0));
        assertEquals(0xFFFFFFFF, items.getColor(new ItemStack(ModItems.INK_VIAL.get()), 1));
        var portal = StandInLoader.clientEvent(RegisterColorHandlersEvent.Block.class).getColors().get(ModBlocks.LINK_PORTAL.get());
        // The portal handler is asked with a null level and position, and its expected 0x3333FF
        // has no alpha byte, unlike the item colours.
        assertEquals(0x3333FF, portal.getColor(ModBlocks.LINK_PORTAL.get().defaultBlockState(), null, null, 0));
        var pageType = ItemProperties.getProperty(ModItems.PAGE.get(), WorldsInInk.id("page_type"));
        // page_type reads 0.5 for a link page, 0.0 for a blank page and 1.0 for a symbol page, in
        // that order.
        assertEquals(List.of(0.5F, 0.0F, 1.0F), List.of(pageType.call(Page.createLinkPage(), null, null, 0),
                pageType.call(new ItemStack(ModItems.PAGE.get()), null, null, 0),
                pageType.call(Page.createSymbolPage(WorldsInInk.id("terrainflat")), null, null, 0)));
        // The wood property is the wood's ordinal divided by 10, and the expected value is
        // computed the same way instead of being written as a number.
        assertEquals(FurnitureWood.CHERRY.ordinal() / 10F, ItemProperties.getProperty(ModItems.BOOKCASE.get(), WorldsInInk.id("wood"))
                .call(FurnitureWood.withWood(new ItemStack(ModItems.BOOKCASE.get()), FurnitureWood.CHERRY), null, null, 0));
        // A new folder holds no pages, so filled reads 0.
        assertEquals(0.0F, ItemProperties.getProperty(ModItems.FOLDER.get(), WorldsInInk.id("filled")).call(new ItemStack(ModItems.FOLDER.get()), null, null, 0));
    }

    @Test
    void deskPaperStacksInStepsAndLabelsShowOnlyWhenEnabledAndNear() {
        ServerLevel level = TestServer.boot().overworld();
        BlockPos pos = new BlockPos(0, -60, 0);
        level.setBlock(pos, ModBlocks.WRITING_DESK.get().defaultBlockState(), 3);
        WritingDeskBlockEntity desk = (WritingDeskBlockEntity) level.getBlockEntity(pos);
        var provider = StandInLoader.clientEvent(EntityRenderersEvent.RegisterRenderers.class).getBlockEntityRenderers().get(ModBlockEntities.WRITING_DESK.get());
        var models = Minecraft.getInstance().getModelManager();
        List<Object> sheets = new java.util.ArrayList<>();
        // The counts sit on either side of each step of the paper model. 2 gives paper_2; 3 and 27
        // give paper_3; 28 and 47 give paper_4; 48 and 64 give paper_5. So for these samples the
        // steps fall after 2, 27 and 47.
        for (int paper : new int[] {0, 2, 3, 27, 28, 47, 48, 64}) {
            // A count of 0 stores an empty stack rather than a stack of zero paper.
            desk.getInventory().setStackInSlot(WritingDeskBlockEntity.PAPER, paper == 0 ? ItemStack.EMPTY : new ItemStack(Items.PAPER, paper));
            SubmitNodeCollector collector = new SubmitNodeCollector();
            submit(provider, desk, collector);
            // An empty desk submits no nodes and is recorded as 0. Otherwise the first node's
            // subject is a list whose first element is matched by identity against the baked
            // DESK_PAPER models, and the path of the model that matches is recorded.
            sheets.add(collector.nodes().isEmpty() ? 0 : ModModelLayers.DESK_PAPER.stream()
                    .filter(m -> ((List<?>) collector.nodes().get(0).subject()).get(0) == models.getStandaloneModel(m.key())).findFirst().orElseThrow().id().getPath());
        }
        assertEquals(List.of(0, "block/writing_desk/paper_2", "block/writing_desk/paper_3", "block/writing_desk/paper_3", "block/writing_desk/paper_4",
                "block/writing_desk/paper_4", "block/writing_desk/paper_5", "block/writing_desk/paper_5"), sheets);

        Vec3 at = Vec3.ZERO;
        // With labels off, even a viewer 5 blocks away gets null.
        assertEquals(null, BookRenderUtil.visibleLabel("Myst", at, new Vec3(0, 0, 5), 25));
        WorldsInInkConfig.RENDER_LABELS.set(true);
        try {
            // With labels on, the 25-block limit is inclusive: at exactly 25 the text shows, and
            // at 25.01 it does not.
            assertEquals("Myst", BookRenderUtil.visibleLabel("Myst", at, new Vec3(0, 0, 25), 25));
            assertEquals(null, BookRenderUtil.visibleLabel("Myst", at, new Vec3(0, 0, 25.01), 25));
            // An empty text gives null even at zero distance.
            assertEquals(null, BookRenderUtil.visibleLabel("", at, at, 25));
        } finally {
            // Resetting in finally turns the shared config flag off again even when an assertion
            // above fails.
            WorldsInInkConfig.RENDER_LABELS.set(false);
        }
    }
}
