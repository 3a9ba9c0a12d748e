// Stand-in: the sky values for one frame: colour, rain and star brightness, the dark disc.
package net.minecraft.client.renderer.state.level;

import org.joml.Vector3f;

public class SkyRenderState {
    public Vector3f skyColor = new Vector3f();
    public float rainBrightness = 1.0F;
    public float starBrightness;
    public boolean shouldRenderDarkDisc;
}
