// Stand-in: environment attributes naming a level's custom sky and cloud renderers.
package net.neoforged.neoforge.common.world;

import net.minecraft.resources.Identifier;
import net.minecraft.world.attribute.EnvironmentAttribute;

public final class NeoForgeEnvironmentAttributes {
    public static final EnvironmentAttribute<Identifier> CUSTOM_SKYBOX = new EnvironmentAttribute<>("neoforge:custom_skybox", null);
    public static final EnvironmentAttribute<Identifier> CUSTOM_CLOUDS = new EnvironmentAttribute<>("neoforge:custom_clouds", null);
}
