// Stand-in: the kinds of slot click a menu receives.
package net.minecraft.world.inventory;

public enum ContainerInput { PICKUP, QUICK_MOVE, SWAP }
