// Stand-in: how rare an item is shown.
package net.minecraft.world.item;

public enum Rarity { UNCOMMON, RARE, EPIC }
