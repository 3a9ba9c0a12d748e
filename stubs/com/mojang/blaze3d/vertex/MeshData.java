// Stand-in: built vertices (their positions) and how many there are.
package com.mojang.blaze3d.vertex;

import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.vertex.VertexFormat;
import java.nio.ByteBuffer;

public record MeshData(ByteBuffer vertexBuffer, DrawState drawState) implements AutoCloseable {
    public record DrawState(VertexFormat format, PrimitiveTopology topology, int vertexCount) {
    }

    @Override
    public void close() {
    }
}
