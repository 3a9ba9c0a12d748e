// Stand-in: how a texture is sampled (holds nothing).
package com.mojang.renderpearl.api.textures;

public class GpuSampler {
}
