// Stand-in: which teleport coordinates are relative to the current ones.
package net.minecraft.world.entity;

public enum Relative { }
