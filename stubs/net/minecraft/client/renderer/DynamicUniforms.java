// Stand-in: writes a transform (and tint) into a fresh uniform buffer.
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import org.joml.Matrix4fc;
import org.joml.Vector4f;
import org.joml.Vector4fc;

public class DynamicUniforms {
    public GpuBufferSlice writeTransform(Matrix4fc modelView) {
        return writeTransform(modelView, new Vector4f(1, 1, 1, 1));
    }

    public GpuBufferSlice writeTransform(Matrix4fc modelView, Vector4fc colour) {
        // sixteen floats of matrix and four of colour
        return new GpuBuffer(80).slice();
    }
}
