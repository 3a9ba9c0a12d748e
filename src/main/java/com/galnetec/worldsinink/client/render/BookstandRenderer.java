/*
 * Draws a wooden bookstand in one of eight 45-degree headings, the tilted rest on top, and an open
 * linking book with its title. extractRenderState reads the wood type and rotation step from the
 * block state and sets a book texture only for a LinkingItem. submit always draws the body and the
 * rest, and draws the book and label only when a texture was extracted. The rest and the book
 * share bookPose, so the book lies on the rest.
 */
package com.galnetec.worldsinink.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.galnetec.worldsinink.block.BookstandBlock;
import com.galnetec.worldsinink.block.FurnitureWood;
import com.galnetec.worldsinink.blockentity.BookDisplayBlockEntity;
import com.galnetec.worldsinink.item.LinkingItem;

import javax.annotation.Nullable;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.object.book.BookModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class BookstandRenderer implements BlockEntityRenderer<BookDisplayBlockEntity, BookstandRenderer.State> {
    private final BookModel book;

    public BookstandRenderer(BlockEntityRendererProvider.Context context) {
        book = new BookModel(context.bakeLayer(ModelLayers.BOOK));
    }

    public static final class State extends BlockEntityRenderState {
        FurnitureWood wood = FurnitureWood.OAK;
        /**
         * Rotation step taken from the ROTATION property, or 0 when the block state lacks it.
         */
        int rotation;
        @Nullable Identifier bookTexture;
        @Nullable String label;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(BookDisplayBlockEntity be, State state, float partialTick, Vec3 cameraPos, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(be, state, partialTick, cameraPos, breakProgress);
        state.wood = ModModelLayers.woodOf(be.getBlockState());
        state.rotation = be.getBlockState().hasProperty(BookstandBlock.ROTATION)
                ? be.getBlockState().getValue(BookstandBlock.ROTATION) : 0;
        ItemStack display = be.getDisplayItem();
        // Any item that is not a LinkingItem leaves the texture null, so neither a book nor a
        // label is drawn.
        state.bookTexture = display.getItem() instanceof LinkingItem ? BookRenderUtil.getTexture(display) : null;
        state.label = state.bookTexture == null ? null
                : BookRenderUtil.visibleLabel(be.getBookTitle(), Vec3.atCenterOf(be.getBlockPos()),
                cameraPos, 25);
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        // Each step adds 45 degrees: step 0 gives -90, step 2 gives -180, and step 7 gives -405,
        // which is the same heading as -45.
        float yaw = -(90 + 45 * state.rotation);

        // body: oriented by 45 degree increments
        pose.pushPose();
        // Translate, rotate, translate back: this turns the body model, which is built in
        // block-corner coordinates, about the block centre.
        pose.translate(0.5, 0, 0.5);
        pose.rotateDegrees(Axis.YP, yaw);
        pose.translate(-0.5, 0, -0.5);
        ModModelLayers.submit(ModModelLayers.BOOKSTAND_BODY.get(state.wood),
                pose, collector, state.lightCoords);
        pose.popPose();

        // the rest the book lies on, in the book's pose
        pose.pushPose();
        // The rest is placed in exactly the pose used for the book further down, so the two line
        // up.
        bookPose(pose, yaw);
        ModModelLayers.submit(ModModelLayers.BOOKSTAND_REST.get(state.wood),
                pose, collector, state.lightCoords);
        pose.popPose();

        // An empty stand still shows its body and rest; only the book and label are skipped.
        if (state.bookTexture == null) return;
        pose.pushPose();
        bookPose(pose, yaw);
        // Opened slightly past 1, as the book lies spread on the rest.
        BookRenderUtil.submitBook(book, state.bookTexture, 1.05F, pose, collector, state.lightCoords);
        pose.popPose();
        // Drawn after the pop, so the title is not tilted with the book and sits centred, 1.25
        // above the block's base.
        BookRenderUtil.submitLabel(state.label, .5, 1.25, .5, pose, collector,
                state.lightCoords, camera);
    }

    /**
     * bookPose works on whatever pose it is given and does not push its own, so callers wrap it in
     * push and pop. It moves to the block centre 0.55 up, applies the heading, tilts 120 degrees
     * about Z and scales to 0.8.
     */
    private static void bookPose(PoseStack pose, float yaw) {
        pose.translate(.5, .55, .5);
        pose.rotateDegrees(Axis.YP, yaw);
        pose.rotateDegrees(Axis.ZP, 120);
        pose.scale(0.8f, 0.8f, 0.8f);
    }
}
