// Stand-in: values of the level for one frame.
package net.minecraft.client.renderer.state.level;

public class LevelRenderState {
    public float worldPartialTicks;
}
