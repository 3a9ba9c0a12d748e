// Stand-in: what a block entity renderer keeps for a frame: the light it is drawn with.
package net.minecraft.client.renderer.blockentity.state;

public class BlockEntityRenderState {
    public int lightCoords;
}
