// Stand-in: what an entity renderer keeps for a frame: age, distance to the camera and light.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public float ageInTicks;
    public double distanceToCameraSq;
    public int lightCoords;
}
