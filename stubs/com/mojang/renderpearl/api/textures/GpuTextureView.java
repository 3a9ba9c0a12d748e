// Stand-in: a view of a texture (holds nothing).
package com.mojang.renderpearl.api.textures;

public class GpuTextureView {
}
