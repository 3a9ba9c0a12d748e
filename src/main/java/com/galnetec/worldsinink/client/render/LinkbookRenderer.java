/*
 * Draws a linkbook entity lying on the ground as an open book that turns with the entity's yaw,
 * with an optional title floating above it. extractRenderState copies the interpolated yaw, the
 * texture chosen for the held book and a label limited to 25 blocks from the camera.
 * shouldShowName is overridden to false, so no name tag is shown and the title comes only from
 * submitLabel.
 */
package com.galnetec.worldsinink.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.galnetec.worldsinink.entity.LinkbookEntity;

import javax.annotation.Nullable;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.object.book.BookModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

/**
 * A linkbook lying on the ground: the vanilla book model rotated into the ground plane.
 */
public class LinkbookRenderer extends EntityRenderer<LinkbookEntity, LinkbookRenderer.State> {
    private final BookModel book;

    public LinkbookRenderer(EntityRendererProvider.Context context) {
        super(context);
        book = new BookModel(context.bakeLayer(ModelLayers.BOOK));
        // A small shadow radius, to match the book's small footprint.
        this.shadowRadius = 0.15F;
    }

    public static final class State extends EntityRenderState {
        float yaw;
        /**
         * Default texture, replaced on every extract by the one chosen for the entity's book.
         */
        Identifier texture = BookRenderUtil.LINKBOOK_TEXTURE;
        @Nullable String label;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(LinkbookEntity entity, State state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Yaw is interpolated with partialTick so the turning looks smooth between ticks.
        state.yaw = entity.getYRot(partialTick);
        state.texture = BookRenderUtil.getTexture(entity.getBook());
        // the camera distance is passed as a vector length for the shared distance check
        state.label = BookRenderUtil.visibleLabel(entity.getAgeName(),
                new Vec3(0, 0, Math.sqrt(state.distanceToCameraSq)), Vec3.ZERO, 25);
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        pose.pushPose();
        // lift the book slightly off the ground
        pose.translate(0, 0.0625, 0);
        // Offsetting the entity yaw by 90 and negating it lines the book model up with the
        // entity's facing; the turn of 90 degrees about Z that follows lays it flat.
        pose.rotateDegrees(Axis.YP, -(state.yaw + 90));
        pose.rotateDegrees(Axis.ZP, 90);
        pose.scale(0.8f, 0.8f, 0.8f);

        // Opened to 1.2 so the book lies spread open.
        BookRenderUtil.submitBook(book, state.texture, 1.2F, pose, collector, state.lightCoords);
        pose.popPose();
        // Drawn after the pop, so the title is neither rotated nor scaled and floats 0.5 above the
        // entity origin.
        BookRenderUtil.submitLabel(state.label, 0, 0.5, 0, pose, collector,
                state.lightCoords, camera);
        // The base entity submit still runs afterward; because shouldShowName returns false, it
        // shows no name.
        super.submit(state, pose, collector, camera);
    }

    @Override
    protected boolean shouldShowName(LinkbookEntity entity, double distanceSq) {
        return false;
    }

}
