package com.galnetec.worldsinink.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.galnetec.worldsinink.blockentity.StarFissureBlockEntity;

import java.util.EnumSet;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.AbstractEndPortalRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.EndPortalRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.Direction;

/**
 * The star fissure's void surface: {@link AbstractEndPortalRenderer}'s cube faces squashed into a
 * {@link #HEIGHT}-thin slab at the bottom of the block, drawn with the end portal render type.
 */
public class StarFissureRenderer extends AbstractEndPortalRenderer<StarFissureBlockEntity, EndPortalRenderState> {
    /** The slab's thickness in blocks. */
    private static final float HEIGHT = 0.1F;

    /**
     * The context is unused; the cube geometry and render type come from the superclass and
     * RenderTypes.
     */
    public StarFissureRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public EndPortalRenderState createRenderState() {
        return new EndPortalRenderState();
    }

    @Override
    public void submit(EndPortalRenderState state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        pose.pushPose();
        // Scaling about the block origin keeps the bottom face at y = 0 and moves the top face
        // down to y = 0.1. Only Y is scaled, so the slab still covers the whole block footprint.
        pose.scale(1.0F, HEIGHT, 1.0F);
        // Fall back to the top face when culling leaves no faces to show.
        submitCube(state.facesToShow.isEmpty() ? EnumSet.of(Direction.UP) : state.facesToShow,
                RenderTypes.endPortal(), pose, collector);
        // Restores the pose so the scale does not leak into whatever is drawn next.
        pose.popPose();
    }
}
