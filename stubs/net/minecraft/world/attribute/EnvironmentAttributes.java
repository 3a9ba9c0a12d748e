// Stand-in: the vanilla environment attributes the mod layers over.
package net.minecraft.world.attribute;

import org.joml.Vector3f;
import org.joml.Vector4f;

public final class EnvironmentAttributes {
    public static final EnvironmentAttribute<Vector3f> SKY_COLOR = new EnvironmentAttribute<>("sky_color", new Vector3f(0.47F, 0.65F, 1.0F));
    public static final EnvironmentAttribute<Vector4f> CLOUD_COLOR = new EnvironmentAttribute<>("cloud_color", new Vector4f(1F, 1F, 1F, 0.8F));
    public static final EnvironmentAttribute<Vector3f> AMBIENT_LIGHT_COLOR = new EnvironmentAttribute<>("ambient_light_color", new Vector3f());
    public static final EnvironmentAttribute<Float> SKY_LIGHT_FACTOR = new EnvironmentAttribute<>("sky_light_factor", 1.0F);
}
