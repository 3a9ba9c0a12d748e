// Stand-in: writes each vertex's position into its byte buffer and counts the vertices.
package com.mojang.blaze3d.vertex;

import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.vertex.VertexFormat;

public class BufferBuilder implements VertexConsumer {
    private final ByteBufferBuilder bytes;
    private final PrimitiveTopology topology;
    private final VertexFormat format;
    private int vertices;

    public BufferBuilder(ByteBufferBuilder bytes, PrimitiveTopology topology, VertexFormat format) {
        this.bytes = bytes;
        this.topology = topology;
        this.format = format;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        bytes.putFloat(x);
        bytes.putFloat(y);
        bytes.putFloat(z);
        vertices++;
        return this;
    }

    @Override
    public VertexConsumer setColor(int argb) {
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    /** The positions written so far, or null when none were. */
    public MeshData build() {
        return vertices == 0 ? null : new MeshData(bytes.buffer.duplicate().flip(), new MeshData.DrawState(format, topology, vertices));
    }

    /** As build, but an empty buffer is an error. */
    public MeshData buildOrThrow() {
        MeshData data = build();
        if (data == null) throw new IllegalStateException("BufferBuilder was empty");
        return data;
    }
}
