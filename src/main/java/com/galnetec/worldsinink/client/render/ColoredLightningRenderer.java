/*
 * Draws a lightning bolt entity as stacked, translucent quad tubes tinted with the bolt's color.
 * extractRenderState copies the bolt's seed and packed color; submit unpacks the color and hands a
 * geometry callback to the collector. Inside the callback the bolt's path is rebuilt from the seed
 * each time, so a given seed always yields the same shape. affectedByCulling returns false, so the
 * bolt is not skipped by view culling.
 */
package com.galnetec.worldsinink.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.galnetec.worldsinink.entity.ColoredLightningBolt;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.LightningBoltRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.RandomSource;

import org.joml.Matrix4f;

/**
 * A lightning bolt tinted with the bolt's color across all four quad layers.
 */
public class ColoredLightningRenderer extends EntityRenderer<ColoredLightningBolt, ColoredLightningRenderer.State> {
    public ColoredLightningRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    public static final class State extends LightningBoltRenderState {
        /**
         * Packed 0xRRGGBB default, replaced by the bolt's own color on each extract.
         */
        int color = 0x737380;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(ColoredLightningBolt bolt, State state, float partialTick) {
        super.extractRenderState(bolt, state, partialTick);
        state.seed = bolt.seed;
        state.color = bolt.getColor();
    }

    @Override
    protected boolean affectedByCulling(ColoredLightningBolt bolt) {
        return false;
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        // copy the state values used by the deferred custom-geometry callback
        float r = (state.color >> 16 & 255) / 255f;
        // Only the low 24 bits are read, so any alpha byte is dropped; for example 0xFF8000 gives
        // r=1, g=128/255 and b=0.
        float g = (state.color >> 8 & 255) / 255f;
        float b = (state.color & 255) / 255f;
        long seed = state.seed;
        collector.submitCustomGeometry(pose, RenderTypes.lightning(), (last, buffer) -> {
            // Trunk offsets are filled from index 7 down to 0, each step adding -5..5 on X and Z;
            // xs[7] and zs[7] stay 0, and after the loop x and z hold the total drift.
            float[] xs = new float[8], zs = new float[8];
            float x = 0, z = 0;
            // Seeding from the bolt's seed makes these arrays identical on every call.
            RandomSource random = RandomSource.create(seed);
            for (int i = 7; i >= 0; --i) {
                xs[i] = x;
                zs[i] = z;
                x += random.nextInt(11) - 5;
                z += random.nextInt(11) - 5;
            }

            Matrix4f m = last.pose();
            for (int layer = 0; layer < 4; ++layer) {
                // A fresh RandomSource with the same seed for each layer gives all four layers the
                // same path, so only their widths differ.
                RandomSource fork = RandomSource.create(seed);

                // Branch 0 is the trunk and covers segments 7 to 0; branch 1 covers 6 to 4 and
                // branch 2 covers 5 to 3, with each branch starting from a trunk point.
                for (int branch = 0; branch < 3; ++branch) {
                    int start = 7;
                    int lowest = 0;
                    if (branch > 0) {
                        start = 7 - branch;
                        lowest = start - 2;
                    }

                    // Subtracting the final drift measures every point relative to the drift that
                    // was left in x and z after the first loop.
                    float cx = xs[start] - x, cz = zs[start] - z;

                    for (int y = start; y >= lowest; --y) {
                        float px = cx, pz = cz;
                        if (branch == 0) {
                            // The trunk wanders by -5..5 per segment, while the side branches
                            // wander more widely, by -15..15.
                            cx += fork.nextInt(11) - 5;
                            cz += fork.nextInt(11) - 5;
                        } else {
                            cx += fork.nextInt(31) - 15;
                            cz += fork.nextInt(31) - 15;
                        }

                        // Widths grow by layer, from 0.1 at layer 0 to 0.7 at layer 3; on the
                        // trunk they also taper downward, so at y=7 w1 is scaled by 1.7 and w2 by
                        // 1.6.
                        float w1 = 0.1F + layer * 0.2F;
                        if (branch == 0) w1 *= y * 0.1F + 1.0F;
                        float w2 = 0.1F + layer * 0.2F;
                        if (branch == 0) w2 *= (y - 1.0F) * 0.1F + 1.0F;
                        // The four calls use different corner signs, forming the four sides of a
                        // tube from the earlier point at height y+1 down to the new point at
                        // height y.
                        quad(m, buffer, cx, cz, y, px, pz, r, g, b, w1, w2, false, false, true, false);
                        quad(m, buffer, cx, cz, y, px, pz, r, g, b, w1, w2, true, false, true, true);
                        quad(m, buffer, cx, cz, y, px, pz, r, g, b, w1, w2, true, true, false, true);
                        quad(m, buffer, cx, cz, y, px, pz, r, g, b, w1, w2, false, true, false, false);
                    }
                }
            }
        });
    }

    /**
     * Writes one quad: two vertices at the lower point, offset by w2, and two at the upper point,
     * offset by w1. The sign flags pick the corner, each segment is 16 units tall so heights run
     * from 0 to 128, and every vertex has alpha 0.3.
     */
    private static void quad(Matrix4f m, VertexConsumer buffer,
            float cx, float cz, int y, float px, float pz,
            float r, float g, float b,
            float w1, float w2, boolean a1, boolean b1, boolean a2, boolean b2) {
        buffer.addVertex(m, cx + (a1 ? w2 : -w2), y * 16, cz + (b1 ? w2 : -w2)).setColor(r, g, b, .3f);
        buffer.addVertex(m, px + (a1 ? w1 : -w1), (y + 1) * 16, pz + (b1 ? w1 : -w1)).setColor(r, g, b, .3f);
        buffer.addVertex(m, px + (a2 ? w1 : -w1), (y + 1) * 16, pz + (b2 ? w1 : -w1)).setColor(r, g, b, .3f);
        buffer.addVertex(m, cx + (a2 ? w2 : -w2), y * 16, cz + (b2 ? w2 : -w2)).setColor(r, g, b, .3f);
    }
}
