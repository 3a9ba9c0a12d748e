// Stand-in: a loaded texture (blank): its view and sampler.
package net.minecraft.client.renderer.texture;

import com.mojang.renderpearl.api.textures.GpuSampler;
import com.mojang.renderpearl.api.textures.GpuTextureView;

/**
 * The view and sampler are blank objects made with the instance and hold no uploaded image,
 * whereas Minecraft's textures hold real GPU data.
 */
public class AbstractTexture {
    private final GpuTextureView view = new GpuTextureView();
    private final GpuSampler sampler = new GpuSampler();

    public GpuTextureView getTextureView() {
        return view;
    }

    public GpuSampler getSampler() {
        return sampler;
    }
}
