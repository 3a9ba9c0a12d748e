// Stand-in: the overlay value meaning no hurt or flash overlay.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    public static final int NO_OVERLAY = 0;
}
