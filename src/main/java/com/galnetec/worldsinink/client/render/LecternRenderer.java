/*
 * Draws a wood lectern made of a body and a sloped rest, with either a page item or an open
 * linking book on top. extractRenderState reads the wood, turns the FACING property into a yaw,
 * and fills either the page's item render state or the book texture, with a page taking
 * precedence. submit draws the body and rest around a shared pivot, then the page or the book, and
 * gives the book a title. Each branch rebuilds its own pivot, because the body's pose is popped
 * first.
 */
package com.galnetec.worldsinink.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.galnetec.worldsinink.block.FurnitureWood;
import com.galnetec.worldsinink.block.LecternBlock;
import com.galnetec.worldsinink.blockentity.BookDisplayBlockEntity;
import com.galnetec.worldsinink.item.LinkingItem;
import com.galnetec.worldsinink.page.Page;

import javax.annotation.Nullable;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.object.book.BookModel;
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
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Renders the wood lectern: the wood-matched stand, and either a linking book or a page
 * lying on the sloped top.
 */
public class LecternRenderer implements BlockEntityRenderer<BookDisplayBlockEntity, LecternRenderer.State> {
    private final BookModel book;
    /**
     * Used during every extract to refill the page's item render state.
     */
    private final ItemModelResolver itemModelResolver;

    public LecternRenderer(BlockEntityRendererProvider.Context context) {
        book = new BookModel(context.bakeLayer(ModelLayers.BOOK));
        itemModelResolver = context.itemModelResolver();
    }

    public static final class State extends BlockEntityRenderState {
        FurnitureWood wood = FurnitureWood.OAK;
        float angle;
        /**
         * One item render state per State, updated in place on each extract and never replaced.
         */
        final ItemStackRenderState page = new ItemStackRenderState();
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
        // NORTH is used when the block state has no FACING property.
        Direction facing = be.getBlockState().hasProperty(LecternBlock.FACING)
                ? be.getBlockState().getValue(LecternBlock.FACING) : Direction.NORTH;
        // Z-axis facings are flipped and X-axis facings kept, then 90 is added: NORTH becomes
        // SOUTH, giving 0+90=90; EAST gives 270+90=360; WEST gives 180; SOUTH gives 270.
        if (facing.getAxis() == Direction.Axis.Z) facing = facing.getOpposite();
        state.angle = facing.toYRot() + 90;

        ItemStack display = be.getDisplayItem();
        boolean isPage = Page.isPage(display);
        // A non-page item is resolved as EMPTY, which leaves the page state empty so that submit
        // moves on to the book branch.
        itemModelResolver.updateForTopItem(state.page, isPage ? display : ItemStack.EMPTY,
                ItemDisplayContext.FIXED, be.getLevel(), null, 0);
        // A page blocks the book texture, so even a page that is a LinkingItem is drawn only as a
        // page.
        state.bookTexture = !isPage && display.getItem() instanceof LinkingItem ? BookRenderUtil.getTexture(display) : null;
        state.label = state.bookTexture == null ? null
                : BookRenderUtil.visibleLabel(be.getBookTitle(), Vec3.atCenterOf(be.getBlockPos()),
                cameraPos, 25);
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        // body and book rest share the pivot at the block's centre
        pose.pushPose();
        pose.translate(.5, 0, .5);
        pose.rotateDegrees(Axis.YP, state.angle);

        // body in its facing direction
        pose.pushPose();
        // Shifting back by half a block lets the corner-based body model turn about the block
        // centre.
        pose.translate(-.5, 0, -.5);
        ModModelLayers.submit(ModModelLayers.LECTERN_BODY.get(state.wood),
                pose, collector, state.lightCoords);
        pose.popPose();

        // the rest, in the book's reading position
        bookPose(pose);
        // The rest uses the pose left by bookPose on top of the pivot, and the next pop undoes
        // both together.
        ModModelLayers.submit(ModModelLayers.LECTERN_REST.get(state.wood),
                pose, collector, state.lightCoords);
        pose.popPose();

        // a page lies on the sloped top instead of a book
        if (!state.page.isEmpty()) {
            // The earlier pop has cleared the pivot, so it is applied again here before the page
            // is raised 0.27, sloped 70 degrees about Z, turned 90 about Y and halved in size.
            pose.pushPose();
            pose.translate(.5, 0, .5);
            pose.rotateDegrees(Axis.YP, state.angle);
            pose.translate(0, .27, 0);
            pose.rotateDegrees(Axis.ZP, 70);
            pose.rotateDegrees(Axis.YP, 90);
            pose.scale(.5f, .5f, .5f);
            state.page.submit(pose, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
            pose.popPose();
        } else if (state.bookTexture != null) {
            // Repeats the pivot and bookPose exactly as for the rest, so the book sits flush on
            // it.
            pose.pushPose();
            pose.translate(.5, 0, .5);
            pose.rotateDegrees(Axis.YP, state.angle);
            bookPose(pose);
            BookRenderUtil.submitBook(book, state.bookTexture, 1.22F, pose, collector, state.lightCoords);
            pose.popPose();
            // A label is drawn only in the book branch, and the page branch never has one.
            BookRenderUtil.submitLabel(state.label, .5, 1.25, .5, pose, collector,
                    state.lightCoords, camera);
        }
    }

    /**
     * Expects a pose already moved to the block centre and turned by the lectern's angle; it lifts
     * 0.255, slopes 70 degrees about Z, flips 180 about X and scales to 0.8.
     */
    private static void bookPose(PoseStack pose) {
        pose.translate(0, .255, 0);
        pose.rotateDegrees(Axis.ZP, 70);
        pose.rotateDegrees(Axis.XP, 180);
        pose.scale(.8f, .8f, .8f);
    }
}
