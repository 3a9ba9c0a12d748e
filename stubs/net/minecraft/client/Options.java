// Stand-in: the client's settings, at their defaults.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping keyLeft = new KeyMapping("key.left", GLFW.GLFW_KEY_A);
    public final KeyMapping keyRight = new KeyMapping("key.right", GLFW.GLFW_KEY_D);

    /** The text background opacity; with the setting off, the caller's fallback. */
    public float getBackgroundOpacity(float fallback) {
        return fallback;
    }
}
