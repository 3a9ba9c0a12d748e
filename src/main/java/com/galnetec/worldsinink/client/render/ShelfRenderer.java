package com.galnetec.worldsinink.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.galnetec.worldsinink.block.ShelfBlock;
import com.galnetec.worldsinink.blockentity.ShelfBlockEntity;
import com.galnetec.worldsinink.registry.ModBlockEntities;
import com.galnetec.worldsinink.util.ItemStackHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The items on a bookcase or potion shelf, one per slot, standing in the grid the shelf menu uses.
 * Books stand turned almost edge-on so the row reads as spines; bottles face the open side. Items
 * are drawn in the FIXED display context, as on the writing desk.
 */
public class ShelfRenderer implements BlockEntityRenderer<ShelfBlockEntity, ShelfRenderer.State> {
    /**
     * Grid and item placement of one shelf variant.
     *
     * @param depth how far the shelf reaches out from its back, in pixels, as BookcaseBlock and
     *              PotionShelfBlock pass to ShelfBlock
     * @param size  item size in blocks
     * @param turn  degrees each item is turned about Y away from facing the open side
     */
    private record Layout(int columns, int rows, int depth, float size, float turn) {
    }

    /** 8 columns by 2 rows, matching ShelfMenu.bookcase. */
    private static final Layout BOOKCASE = new Layout(8, 2, 8, 0.4F, 80F);
    /** 4 columns by 3 rows, matching ShelfMenu.potionShelf. */
    private static final Layout POTION_SHELF = new Layout(4, 3, 6, 0.22F, 0F);
    /** Thickness of the board each row stands on, in blocks. */
    private static final float BOARD = 1 / 16F;

    private final ItemModelResolver itemModelResolver;

    public ShelfRenderer(BlockEntityRendererProvider.Context context) {
        this.itemModelResolver = context.itemModelResolver();
    }

    /** Render state filled during extraction; the item layers are reused across frames. */
    public static final class State extends BlockEntityRenderState {
        Layout layout = BOOKCASE;
        int quarter;
        /** One layer per slot, grown to the inventory's size on the first extraction. */
        final List<ItemStackRenderState> items = new ArrayList<>();
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(ShelfBlockEntity be, State state, float partialTick, Vec3 cameraPos,
            ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(be, state, partialTick, cameraPos, breakProgress);
        // The variant is the registered block-entity type, as in ShelfBlock.
        state.layout = be.getType() == ModBlockEntities.BOOKCASE.get() ? BOOKCASE : POTION_SHELF;
        BlockState block = be.getBlockState();
        // Falls back to NORTH when the state has no FACING.
        Direction facing = block.hasProperty(ShelfBlock.FACING) ? block.getValue(ShelfBlock.FACING) : Direction.NORTH;
        // Quarter turns to apply, offset by half a turn from the facing's 2D value, as on the
        // writing desk. NORTH gives 0, the unturned layout.
        state.quarter = (facing.get2DDataValue() + 2) % 4;

        ItemStackHandler inventory = be.getInventory();
        while (state.items.size() < inventory.getSlots()) {
            state.items.add(new ItemStackRenderState());
        }
        // Each reused layer is updated every frame. An empty slot clears its layer, so a removed
        // item stops showing.
        for (int slot = 0; slot < state.items.size(); slot++) {
            itemModelResolver.updateForTopItem(state.items.get(slot),
                    slot < inventory.getSlots() ? inventory.getStackInSlot(slot) : ItemStack.EMPTY,
                    ItemDisplayContext.FIXED, be.getLevel(), null, (int) be.getBlockPos().asLong() + slot);
        }
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        Layout layout = state.layout;
        pose.pushPose();
        // Rotating about the block's centre column keeps the shelf inside its own block for every
        // facing. Unturned, the back lies at z = 1 and the open side faces north.
        pose.translate(0.5, 0.0, 0.5);
        pose.rotateDegrees(Axis.YP, -90 * state.quarter);
        pose.translate(-0.5, 0.0, -0.5);

        // Items stand halfway into the shelf's depth.
        float z = 1 - layout.depth() / 32F;
        for (int slot = 0; slot < state.items.size(); slot++) {
            ItemStackRenderState item = state.items.get(slot);
            if (item.isEmpty()) continue;
            // Slots are numbered row-major from the top left, as in ShelfMenu. Seen from the open
            // side, left is +x, so column 0 sits at the east end.
            int column = slot % layout.columns();
            int row = slot / layout.columns();
            float x = 1 - (column + 0.5F) / layout.columns();
            // Each item rests on the board at the bottom of its row; FIXED items are centred on
            // their origin, so they are lifted by half their size.
            float y = 1 - (row + 1F) / layout.rows() + BOARD + layout.size() / 2;

            pose.pushPose();
            pose.translate(x, y, z);
            // The layout's turn swings a book from facing the open side toward edge-on.
            pose.rotateDegrees(Axis.YP, layout.turn());
            pose.scale(layout.size(), layout.size(), layout.size());
            item.submit(pose, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
            pose.popPose();
        }
        pose.popPose();
    }
}
