// Stand-in: the camera as a frame saw it: its orientation.
package net.minecraft.client.renderer.state.level;

import org.joml.Quaternionf;

public class CameraRenderState {
    public Quaternionf orientation = new Quaternionf();
}
