// Stand-in: which tooltip parts are shown (all, here).
package net.minecraft.world.item.component;

public class TooltipDisplay {
}
