// Stand-in: a dimension effect that may draw the sky itself; true means the vanilla sky is skipped.
package net.neoforged.neoforge.client;

import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.state.level.SkyRenderState;
import org.joml.Matrix4fc;

public interface CustomSkyboxRenderer {
    boolean renderSky(LevelRenderState levelState, SkyRenderState skyState, Matrix4fc modelViewMatrix, GpuBufferSlice fog);
}
