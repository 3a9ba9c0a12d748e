// Stand-in: how a block is drawn (a plain value here).
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, MODEL
}
