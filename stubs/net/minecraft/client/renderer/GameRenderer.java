// Stand-in: the client's renderer, reduced to its main frame target.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

public class GameRenderer {
    private final RenderTarget mainRenderTarget = new RenderTarget();

    public RenderTarget mainRenderTarget() {
        return mainRenderTarget;
    }
}
