// Stand-in: which tooltip parts are shown (all, here).
package net.minecraft.world.item.component;

public class TooltipDisplay {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay();
}
