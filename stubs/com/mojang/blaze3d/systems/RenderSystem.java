// Stand-in: the one device, index buffers, pipelines and uniforms the sky binds; nothing reaches a GPU.
package com.mojang.blaze3d.systems;

import com.mojang.renderpearl.api.GpuDevice;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.vertex.VertexFormat;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.DynamicUniforms;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final DynamicUniforms DYNAMIC_UNIFORMS = new DynamicUniforms();
    @Nullable
    private static GpuBufferSlice shaderFog;

    public static GpuDevice getDevice() {
        return DEVICE;
    }

    public static DynamicUniforms getDynamicUniforms() {
        return DYNAMIC_UNIFORMS;
    }

    /**
     * Ignores the topology and makes a new buffer on each call, while Minecraft shares one per
     * topology.
     */
    public static AutoStorageIndexBuffer getSequentialBuffer(PrimitiveTopology topology) {
        return new AutoStorageIndexBuffer();
    }

    /** Pipelines need no compiling here. */
    public static RenderPipeline getCompiledPipeline(RenderPipeline pipeline) {
        return pipeline;
    }

    /**
     * Binds only the fog here, while Minecraft also binds projection, globals and lighting.
     */
    public static void bindDefaultUniforms(RenderPass pass) {
        if (shaderFog != null) pass.setUniform("Fog", shaderFog);
    }

    public static void setShaderFog(GpuBufferSlice fog) {
        shaderFog = fog;
    }

    /** Indices drawing vertices in order, sized on request. */
    public static final class AutoStorageIndexBuffer {
        public GpuBuffer getBuffer(int indexCount) {
            return new GpuBuffer(indexCount * 4L);
        }

        public VertexFormat.IndexType type() {
            return VertexFormat.IndexType.INT;
        }
    }
}
