// Stand-in: a lightning bolt's frame state: the seed its shape grows from.
package net.minecraft.client.renderer.entity.state;

public class LightningBoltRenderState extends EntityRenderState {
    public long seed;
}
