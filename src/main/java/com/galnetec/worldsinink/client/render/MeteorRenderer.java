package com.galnetec.worldsinink.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.entity.MeteorEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;

/**
 * A burning rock: a textured cube the size of the meteor's box, turned toward its direction of
 * travel and tumbling about it, wrapped in two faint orange glow shells.
 */
public class MeteorRenderer extends EntityRenderer<MeteorEntity, MeteorRenderer.State> {
    public static final Identifier TEXTURE = WorldsInInk.id("textures/entity/meteor.png");
    /** Block and sky light both at 15. */
    private static final int FULL_BRIGHT = 0xF000F0;

    /**
     * The six faces of a cube of half-size 1: the outward normal, then four corners running
     * counter-clockwise seen from outside.
     */
    private static final int[][] FACES = {
            {0, 1, 0, -1, 1, -1, -1, 1, 1, 1, 1, 1, 1, 1, -1},
            {0, -1, 0, 1, -1, -1, 1, -1, 1, -1, -1, 1, -1, -1, -1},
            {0, 0, -1, 1, 1, -1, 1, -1, -1, -1, -1, -1, -1, 1, -1},
            {0, 0, 1, -1, 1, 1, -1, -1, 1, 1, -1, 1, 1, 1, 1},
            {-1, 0, 0, -1, 1, -1, -1, -1, -1, -1, -1, 1, -1, 1, 1},
            {1, 0, 0, 1, 1, 1, 1, -1, 1, 1, -1, -1, 1, 1, -1}
    };
    /** Texture corners in the same order as the face corners. */
    private static final float[][] UV = {{0, 0}, {0, 1}, {1, 1}, {1, 0}};

    public MeteorRenderer(EntityRendererProvider.Context context) {
        super(context);
        // A shadow would only show once the meteor is already in the ground.
        this.shadowRadius = 0.0F;
    }

    public static final class State extends EntityRenderState {
        float scale = 1.0F;
        float yaw;
        float pitch;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(MeteorEntity entity, State state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.scale = entity.getScale();
        // Yaw and pitch are interpolated by partialTick, so the turn toward the motion is smooth.
        state.yaw = entity.getYRot(partialTick);
        state.pitch = entity.getXRot(partialTick);
    }

    @Override
    protected boolean affectedByCulling(MeteorEntity entity) {
        // Never culled, so a meteor stays visible as it falls from far above the view.
        return false;
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        // The box is 1.5 blocks per unit of scale, so the cube's half-size is 0.75 * scale.
        float half = 0.75F * state.scale;
        pose.pushPose();
        // The entity's origin is at the bottom of its box. Lifting by half the size centres the
        // rock on the box.
        pose.translate(0, half, 0);
        pose.rotateDegrees(Axis.YP, state.yaw);
        pose.rotateDegrees(Axis.XP, -state.pitch);
        // Tumbles about the direction of travel, 6 degrees per tick.
        pose.rotateDegrees(Axis.ZP, state.ageInTicks * 6.0F);
        pose.scale(half, half, half);

        // The rock glows by itself, so it is always drawn at full light.
        collector.submitCustomGeometry(pose, RenderTypes.entitySolid(TEXTURE), (last, buffer) -> {
            Matrix4f m = last.pose();
            for (int[] face : FACES) {
                for (int corner = 0; corner < 4; corner++) {
                    buffer.addVertex(m, face[3 + corner * 3], face[4 + corner * 3], face[5 + corner * 3])
                            .setColor(0xFFFFFFFF)
                            .setUv(UV[corner][0], UV[corner][1])
                            .setOverlay(OverlayTexture.NO_OVERLAY)
                            .setLight(FULL_BRIGHT)
                            .setNormal(last, face[0], face[1], face[2]);
                }
            }
        });

        // Two additive shells, each larger and fainter, give the burning halo. The lightning type
        // draws colour only and adds it to what lies behind.
        collector.submitCustomGeometry(pose, RenderTypes.lightning(), (last, buffer) -> {
            shell(last.pose(), buffer, 1.2F, 0.35F);
            shell(last.pose(), buffer, 1.45F, 0.2F);
        });
        pose.popPose();
    }

    private static void shell(Matrix4f m, VertexConsumer buffer, float size, float alpha) {
        for (int[] face : FACES) {
            for (int corner = 0; corner < 4; corner++) {
                buffer.addVertex(m, face[3 + corner * 3] * size, face[4 + corner * 3] * size, face[5 + corner * 3] * size)
                        .setColor(1.0F, 0.45F, 0.1F, alpha);
            }
        }
    }
}
