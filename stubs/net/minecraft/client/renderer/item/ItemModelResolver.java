// Stand-in: fills an item layer with the stack to show.
package net.minecraft.client.renderer.item;

import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemModelResolver {
    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context,
            @Nullable Level level, @Nullable LivingEntity owner, int seed) {
        state.clear();
        if (stack.isEmpty()) return;
        // Only a copy of the stack is kept, and the context, level, owner and seed are ignored;
        // Minecraft's resolver builds the item's model layers from them.
        state.stack = stack.copy();
    }
}
