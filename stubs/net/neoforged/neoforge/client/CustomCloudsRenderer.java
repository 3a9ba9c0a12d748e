// Stand-in: a dimension effect that may draw the clouds itself; true means the vanilla clouds are skipped.
package net.neoforged.neoforge.client;

import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.textures.GpuTextureView;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.renderer.oit.OitRenderPassProvider;
import net.minecraft.client.renderer.oit.OitStage;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import org.joml.Matrix4fc;

public interface CustomCloudsRenderer {
    boolean renderClouds(LevelRenderState levelState, CloudStatus cloudStatus, Matrix4fc modelViewMatrix, RenderPass renderPass);

    boolean renderCloudsOit(LevelRenderState levelState, CloudStatus cloudStatus, Matrix4fc modelViewMatrix, OitStage oitStage,
            GpuTextureView depth, OitRenderPassProvider.Parameters parameters);
}
