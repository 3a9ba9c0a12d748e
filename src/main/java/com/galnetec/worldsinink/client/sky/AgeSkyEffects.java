/*
 * Replaces the sky and clouds for any dimension that has a client age controller in ClientAges,
 * and otherwise returns false so the caller keeps its own rendering. renderSky records a backdrop
 * plane, every celestial of the controller and an optional dark lower plane into a
 * ClientSkyRenderContext. It then replays those recorded commands into one render pass on the main
 * render target and frees the frame's buffers. Both cloud hooks share skipClouds.
 */
package com.galnetec.worldsinink.client.sky;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.textures.GpuTextureView;
import com.galnetec.worldsinink.world.ClientAges;

import java.util.Optional;
import java.util.OptionalDouble;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.oit.OitRenderPassProvider;
import net.minecraft.client.renderer.oit.OitStage;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.state.level.SkyRenderState;
import net.neoforged.neoforge.client.CustomCloudsRenderer;
import net.neoforged.neoforge.client.CustomSkyboxRenderer;

import org.joml.Matrix4fc;

public class AgeSkyEffects implements CustomSkyboxRenderer, CustomCloudsRenderer {

    @Override
    public boolean renderSky(LevelRenderState levelState, SkyRenderState skyState, Matrix4fc modelViewMatrix,
                             GpuBufferSlice fog) {
        var mc = Minecraft.getInstance();
        var level = mc.level;
        // With no level or no controller, false hands sky drawing back to the caller.
        if (level == null) return false;

        var controller = ClientAges.get(level.dimension());
        if (controller == null) return false;

        float partialTicks = levelState.worldPartialTicks;
        // Celestials are driven by the age time that ClientAges keeps for this dimension, not by
        // the level's own clock.
        long time = ClientAges.getTime(level.dimension());

        var backdrop = skyState.skyColor;

        RenderSystem.setShaderFog(fog);

        var target = Minecraft.getInstance().gameRenderer.mainRenderTarget();
        var pose = new PoseStack();
        // Star brightness is multiplied by rain brightness, so rain dims stars as it dims the rest
        // of the sky.
        var ctx = new ClientSkyRenderContext(modelViewMatrix,
                pose,
                skyState.rainBrightness,
                skyState.starBrightness * skyState.rainBrightness);

        // Recorded first so the coloured backdrop at height 16 lies under everything drawn after
        // it.
        ctx.drawPlane(16, backdrop.x(), backdrop.y(), backdrop.z());

        for (var celestial : controller.getCelestials()) {
            // Each celestial starts from the same -90 degree yaw, and the pop keeps its own
            // rotations from reaching the next one.
            pose.pushPose();
            pose.rotateDegrees(Axis.YP, -90);
            celestial.render(ctx, time, partialTicks);
            pose.popPose();
        }

        // The dark plane needs both the controller and the sky state to ask for it; its 12-unit
        // lift plus y of -16 puts it 4 units below the origin.
        if (controller.shouldRenderVoid() && skyState.shouldRenderDarkDisc) {
            pose.pushPose();
            pose.translate(0.0F, 12.0F, 0.0F);
            ctx.drawPlane(-16.0F, 0.0F, 0.0F, 0.0F);
            pose.popPose();
        }

        // Only here are the recorded commands run, inside one pass that targets the main colour
        // and depth views.
        try (var pass = RenderSystem.getDevice()
                .createCommandEncoder()
                .createRenderPass(() -> "WorldsInInk age sky", target.getColorTextureView(),
                        Optional.empty(), target.getDepthTextureView(), OptionalDouble.empty())) {
            RenderSystem.bindDefaultUniforms(pass);
            ctx.execute(pass);
        }
        // Released after the try block has closed the pass, because the recorded commands use
        // these buffers.
        ctx.release();

        return true;
    }

    @Override
    public boolean renderClouds(LevelRenderState levelState, CloudStatus cloudStatus, Matrix4fc modelViewMatrix, RenderPass renderPass) {
        return skipClouds();
    }

    @Override
    public boolean renderCloudsOit(LevelRenderState levelState, CloudStatus cloudStatus, Matrix4fc modelViewMatrix, OitStage oitStage, GpuTextureView depth, OitRenderPassProvider.Parameters parameters) {
        return skipClouds();
    }

    // Clouds are skipped when the current age has no cloud layer.
    private static boolean skipClouds() {
        // With no level this returns false, so clouds are drawn normally.
        var level = Minecraft.getInstance().level;
        if (level == null) return false;
        var controller = ClientAges.get(level.dimension());
        // A missing controller keeps clouds; a cloud height of exactly zero skips them, like any
        // negative height.
        return controller != null && controller.getCloudHeight() <= 0.0F;
    }

}
