// Stand-in: drops stacks into the world as item entities.
package net.minecraft.world;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.isEmpty() || level.isClientSide()) return;
        // One still entity holding a copy; Minecraft splits the given stack into randomly thrown
        // pieces.
        level.addFreshEntity(new ItemEntity(level, x, y, z, stack.copy()));
    }

    public static void dropContents(Level level, Entity entity, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            dropItemStack(level, entity.getX(), entity.getY(), entity.getZ(), container.removeItemNoUpdate(i));
        }
    }
}
