// Stand-in: how a block reacts to being pushed by a piston.
package net.minecraft.world.level.material;

public enum PushReaction {
    IMMOVEABLE
}
