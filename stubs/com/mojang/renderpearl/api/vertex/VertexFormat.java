// Stand-in: a vertex layout, known by its size in bytes.
package com.mojang.renderpearl.api.vertex;

public class VertexFormat {
    private final int vertexSize;

    public VertexFormat(int vertexSize) {
        this.vertexSize = vertexSize;
    }

    public int getVertexSize() {
        return vertexSize;
    }

    public enum IndexType { INT }
}
