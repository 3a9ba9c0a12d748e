// Stand-in: the vertex layouts the sky uses, with their sizes in bytes.
package com.mojang.blaze3d.vertex;

import com.mojang.renderpearl.api.vertex.VertexFormat;

public final class DefaultVertexFormat {
    public static final VertexFormat POSITION = new VertexFormat(12);
    public static final VertexFormat POSITION_COLOR = new VertexFormat(16);
    public static final VertexFormat POSITION_TEX = new VertexFormat(20);
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat(24);
}
