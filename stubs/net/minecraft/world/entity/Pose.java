// Stand-in: an entity's pose.
package net.minecraft.world.entity;

public enum Pose { STANDING, CROUCHING, SWIMMING, SLEEPING, DYING }
