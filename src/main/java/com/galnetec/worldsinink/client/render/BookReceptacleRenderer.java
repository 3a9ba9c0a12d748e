/*
 * Draws the book held by a receptacle block, posed by the block's rotation property and by a
 * per-block pitch and yaw, with an optional floating title. extractRenderState copies the book
 * texture, rotation, pitch, yaw and a distance-limited label from the block entity into a State,
 * and submit reads only that State. An empty receptacle gets a null texture and so a null label,
 * and submit then draws nothing at all.
 */
package com.galnetec.worldsinink.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.galnetec.worldsinink.block.BookReceptacleBlock;
import com.galnetec.worldsinink.blockentity.BookReceptacleBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.object.book.BookModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class BookReceptacleRenderer implements BlockEntityRenderer<BookReceptacleBlockEntity, BookReceptacleRenderer.State> {
    /**
     * Baked once when the renderer is built and reused for every receptacle it draws.
     */
    private final BookModel book;

    public BookReceptacleRenderer(BlockEntityRendererProvider.Context context) {
        book = new BookModel(context.bakeLayer(ModelLayers.BOOK));
    }

    public static final class State extends BlockEntityRenderState {
        /**
         * UP is the value kept when the block state has no ROTATION property.
         */
        Direction rotation = Direction.UP;
        float pitch;
        float yaw;
        @Nullable Identifier bookTexture;
        @Nullable String label;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(BookReceptacleBlockEntity be, State state, float partialTick, Vec3 cameraPos, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(be, state, partialTick, cameraPos, breakProgress);
        ItemStack display = be.getDisplayItem();
        // An empty display item leaves the texture null, which makes submit return at once.
        state.bookTexture = display.isEmpty() ? null : BookRenderUtil.getTexture(display);
        state.rotation = be.getBlockState().hasProperty(BookReceptacleBlock.ROTATION)
                ? be.getBlockState().getValue(BookReceptacleBlock.ROTATION) : Direction.UP;
        state.pitch = be.getPitch();
        state.yaw = be.getYaw();
        // A label is computed only while a book is shown, and only within 25 blocks of the block's
        // centre.
        state.label = state.bookTexture == null ? null
                : BookRenderUtil.visibleLabel(be.getBookTitle(), Vec3.atCenterOf(be.getBlockPos()),
                cameraPos, 25);
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        if (state.bookTexture == null) return;
        pose.pushPose();
        // Moving to the block centre first makes the rotations below pivot about the middle of the
        // block.
        pose.translate(0.5, 0.5, 0.5);

        // UP tips the book -90 degrees about X and then turns it 90 about Y; NORTH, SOUTH and EAST
        // are turns about Y alone, and WEST or DOWN fall through to default and keep the model's
        // own orientation.
        switch (state.rotation) {
            case UP -> {
                pose.rotateDegrees(Axis.XP, -90);
                pose.rotateDegrees(Axis.YP, 90);
            }
            case NORTH -> pose.rotateDegrees(Axis.YP, -90);
            case SOUTH -> pose.rotateDegrees(Axis.YP, 90);
            case EAST -> pose.rotateDegrees(Axis.YP, 180);
            default -> {
            }
        }

        // Pitch and yaw come after the facing turn, so they tilt the book within the frame that
        // facing sets up.
        pose.rotateDegrees(Axis.XP, state.pitch);
        pose.rotateDegrees(Axis.YP, state.yaw);
        pose.scale(0.8f, 0.8f, 0.8f);

        // An open value of 0.005 leaves the book almost shut.
        BookRenderUtil.submitBook(book, state.bookTexture, .005f, pose, collector, state.lightCoords);
        pose.popPose();
        // The pose is popped first, so the title sits upright in block space, centred and 1.25
        // above the block's base.
        BookRenderUtil.submitLabel(state.label, .5, 1.25, .5, pose, collector,
                state.lightCoords, camera);
    }
}
