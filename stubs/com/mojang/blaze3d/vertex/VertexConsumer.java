// Stand-in: takes vertices and their attributes; the attributes past position are not kept.
package com.mojang.blaze3d.vertex;

import net.minecraft.util.ARGB;
import org.joml.Matrix4fc;
import org.joml.Vector3f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int argb);

    VertexConsumer setUv(float u, float v);

    default VertexConsumer addVertex(Matrix4fc pose, float x, float y, float z) {
        Vector3f at = pose.transformPosition(x, y, z, new Vector3f());
        return addVertex(at.x, at.y, at.z);
    }

    default VertexConsumer setColor(float r, float g, float b, float a) {
        return setColor(ARGB.colorFromFloat(a, r, g, b));
    }

    /**
     * Overlay, light and normal are dropped here, while Minecraft's consumers store them.
     */
    default VertexConsumer setOverlay(int overlay) {
        return this;
    }

    default VertexConsumer setLight(int light) {
        return this;
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        return this;
    }
}
