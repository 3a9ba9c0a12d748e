// Stand-in: a baked piece of a block model (blank).
package net.minecraft.client.renderer.block.dispatch;

public class BlockStateModelPart {
}
