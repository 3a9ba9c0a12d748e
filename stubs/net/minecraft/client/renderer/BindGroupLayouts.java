// Stand-in: names of the uniform groups a pipeline binds.
package net.minecraft.client.renderer;

public final class BindGroupLayouts {
    public static final String PROJECTION = "Projection";
    public static final String DYNAMIC_TRANSFORMS = "DynamicTransforms";
}
