/*
 * Turns a writing desk block entity into render state, then draws it. extractRenderState reads the
 * facing, paper count, book layout, ink and loose pages, and resolves item models into
 * ItemStackRenderState slots that are reused across frames. submit turns the whole desk by the
 * stored quarter turns about the block's centre and draws paper, books, vial, pages and target in
 * that turned space. A block that is not a writing desk marks the state invalid, and submit then
 * draws nothing.
 */
package com.galnetec.worldsinink.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.galnetec.worldsinink.block.WritingDeskBlock;
import com.galnetec.worldsinink.blockentity.WritingDeskBlockEntity;
import com.galnetec.worldsinink.registry.ModItems;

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
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The writing desk's dynamic geometry: up to five stacked sheets, the books on the surface, the
 * ink vial, two loose pages and the target page. Paper and book pieces are standalone models
 * ({@link ModModelLayers}); the rest are items drawn in the FIXED display context. Book and page
 * choices come from {@link DeskDecor}.
 */
public class WritingDeskRenderer implements BlockEntityRenderer<WritingDeskBlockEntity, WritingDeskRenderer.State> {
    private final ItemModelResolver itemModelResolver;

    public WritingDeskRenderer(BlockEntityRendererProvider.Context context) {
        this.itemModelResolver = context.itemModelResolver();
    }

    /** Render state filled during extraction; the item layers are reused across frames. */
    public static final class State extends BlockEntityRenderState {
        /**
         * False when the block entity's block is not a WritingDeskBlock; the other fields then
         * keep whatever the last valid extraction left in them.
         */
        boolean valid;
        int quarter;
        /** Stacked sheets, 0-5. */
        int sheets;
        List<DeskDecor.Book> books = List.of();
        final ItemStackRenderState target = new ItemStackRenderState();
        final ItemStackRenderState ink = new ItemStackRenderState();
        final List<ItemStackRenderState> pages = new ArrayList<>(List.of(new ItemStackRenderState(), new ItemStackRenderState()));
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(WritingDeskBlockEntity be, State state, float partialTick, Vec3 cameraPos,
            ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(be, state, partialTick, cameraPos, breakProgress);
        BlockState block = be.getBlockState();
        state.valid = block.getBlock() instanceof WritingDeskBlock;
        if (!state.valid) {
            return;
        }
        // Quarter turns to apply, offset by half a turn from the facing's 2D value.
        state.quarter = (block.getValue(WritingDeskBlock.FACING).get2DDataValue() + 2) % 4;

        int paper = be.getPaperCount();
        // Paper counts of 0-3 map to themselves, 4-27 cap at 3, 28-47 give 4 and anything over 47
        // gives 5; a count of 30 therefore draws the paper_4 model.
        state.sheets = paper > 47 ? 5
                : paper > 27 ? 4
                : Math.min(paper, 3);
        state.books = DeskDecor.books(be);

        itemModelResolver.updateForTopItem(state.target, be.getTarget(), ItemDisplayContext.FIXED,
                be.getLevel(), null, 0);
        // An empty stack clears the vial's state, so submit's isEmpty check hides it when there is
        // no ink.
        itemModelResolver.updateForTopItem(state.ink, DeskDecor.hasInk(be) ? new ItemStack(ModItems.INK_VIAL.get()) : ItemStack.EMPTY,
                ItemDisplayContext.FIXED, be.getLevel(), null, 0);
        List<ItemStack> pages = DeskDecor.loosePages(be);
        // Only two page slots exist: loose pages past the second are never drawn, and a missing
        // page is set to EMPTY so one from an earlier frame does not linger.
        for (int i = 0; i < state.pages.size(); i++) {
            itemModelResolver.updateForTopItem(state.pages.get(i), i < pages.size() ? pages.get(i) : ItemStack.EMPTY,
                    ItemDisplayContext.FIXED, be.getLevel(), null, 0);
        }
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        if (!state.valid) {
            return;
        }
        final int light = state.lightCoords;
        pose.pushPose();
        // Turning about the block's centre rather than its corner keeps the rotated desk inside
        // its own block.
        pose.translate(0.5, 0.0, 0.5);
        pose.rotateDegrees(Axis.YP, -90 * state.quarter);
        pose.translate(-0.5, 0.0, -0.5);

        if (state.sheets > 0) {
            // sheets is 1-5 here, so sheets - 1 always indexes one of the five paper models.
            ModModelLayers.submit(ModModelLayers.DESK_PAPER.get(state.sheets - 1), pose, collector, light);
        }
        for (DeskDecor.Book book : state.books) {
            pose.pushPose();
            // Book positions are stored in sixteenths of a block.
            pose.translate(book.x() / 16F, book.y() / 16F, book.z() / 16F);
            // Scale the shared book model to this book's depth and height.
            pose.scale(book.depth() / 4.5F, book.height() / 5F, 1F);
            // The shared model is drawn with the book's tint after the scale above; a book of
            // depth 9 and height 5 is scaled by 2 on X and 1 on Y.
            ModModelLayers.submit(ModModelLayers.DESK_BOOK, pose, collector, light, book.color());
            pose.popPose();
        }

        if (!state.ink.isEmpty()) {
            pose.pushPose();
            pose.translate(0.75F, 1.16F, 0.84375F);
            pose.rotateDegrees(Axis.YP, 90F);
            pose.scale(0.35F, 0.35F, 0.35F);
            state.ink.submit(pose, collector, light, OverlayTexture.NO_OVERLAY, 0);
            pose.popPose();
        }

        for (int i = 0; i < state.pages.size(); i++) {
            if (!state.pages.get(i).isEmpty()) {
                pose.pushPose();
                // The first page sits at (9.5, 16.02, -7)/16 turned -8 degrees and the second at
                // (8.8, 16.04, -10.5)/16 turned 22 degrees; the 0.02 step lifts the second page
                // just above the first, and the negative z places both past the block's edge.
                pose.translate((i == 0 ? 9.5F : 8.8F) / 16F, (16.02F + i * 0.02F) / 16F, (i == 0 ? -7F : -10.5F) / 16F);
                pose.rotateDegrees(Axis.YP, i == 0 ? -8F : 22F);
                // Tipping the flat item by -90 degrees about X lays it on the desk surface.
                pose.rotateDegrees(Axis.XP, -90F);
                pose.scale(0.42F, 0.42F, 0.42F);
                state.pages.get(i).submit(pose, collector, light, OverlayTexture.NO_OVERLAY, 0);
                pose.popPose();
            }
        }

        if (!state.target.isEmpty()) {
            // No push here: the target's transform stacks on the desk rotation and is undone by
            // the final popPose.
            pose.translate(0.4375F, 1.003125F, 0.78125F);
            pose.rotateDegrees(Axis.XP, -90F);
            pose.scale(0.4F, 0.4F, 0.4F);
            state.target.submit(pose, collector, light, OverlayTexture.NO_OVERLAY, 0);
        }
        pose.popPose();
    }

    /**
     * inflate(1.0) grows the one-block box to span -1 to 2 on every axis, and expandTowards raises
     * its top to 3, giving a box three blocks wide and four tall.
     */
    @Override
    public AABB getRenderBoundingBox(WritingDeskBlockEntity be) {
        // Loose pages reach past the block's own bounds, so widen the box to keep them from
        // being culled.
        return new AABB(be.getBlockPos()).inflate(1.0).expandTowards(0D, 1D, 0D);
    }
}
