// Stand-in: a render pass that records each draw plainly (pipeline and vertex or index count).
package com.mojang.renderpearl.api.commands;

import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.textures.GpuSampler;
import com.mojang.renderpearl.api.textures.GpuTextureView;
import com.mojang.renderpearl.api.vertex.VertexFormat;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;

public class RenderPass implements AutoCloseable {
    /** One draw: the pipeline bound and how many vertices or indices it drew. */
    public record Draw(@Nullable RenderPipeline pipeline, int count) {
    }

    public final List<Draw> draws = new ArrayList<>();
    @Nullable
    private RenderPipeline pipeline;
    private boolean closed;

    public void setPipeline(RenderPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public void setVertexBuffer(int slot, GpuBufferSlice vertices) {
    }

    public void setIndexBuffer(GpuBuffer indices, VertexFormat.IndexType type) {
    }

    public void setUniform(String name, GpuBufferSlice value) {
    }

    public void setUniform(String name, GpuTextureView texture, GpuSampler sampler) {
    }

    public void draw(int vertexCount, int instanceCount, int firstVertex, int firstInstance) {
        record(vertexCount);
    }

    public void drawIndexed(int indexCount, int instanceCount, int firstIndex, int baseVertex, int firstInstance) {
        record(indexCount);
    }

    private void record(int count) {
        if (closed) throw new IllegalStateException("render pass closed");
        draws.add(new Draw(pipeline, count));
    }

    @Override
    public void close() {
        closed = true;
    }
}
