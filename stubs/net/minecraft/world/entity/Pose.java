// Stand-in: an entity's pose.
package net.minecraft.world.entity;

public enum Pose { STANDING }
