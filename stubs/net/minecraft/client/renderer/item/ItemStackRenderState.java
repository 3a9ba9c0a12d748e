// Stand-in: the item an item layer shows (a copy of the stack) and where it is shown.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemStack;

public class ItemStackRenderState {
    ItemStack stack = ItemStack.EMPTY;

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    public void clear() {
        stack = ItemStack.EMPTY;
    }

    public void submit(PoseStack pose, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        if (!isEmpty()) collector.submitItem(stack, pose, light, overlay, outlineColor);
    }
}
