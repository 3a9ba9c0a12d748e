// Stand-in: whether advanced tooltips are on.
package net.minecraft.world.item;

public interface TooltipFlag {
}
