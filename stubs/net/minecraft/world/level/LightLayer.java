// Stand-in: the kinds of light a level can be asked for.
package net.minecraft.world.level;

public enum LightLayer {
    BLOCK
}
