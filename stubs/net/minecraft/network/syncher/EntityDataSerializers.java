// Stand-in: the kinds of synced entity values the mod uses.
package net.minecraft.network.syncher;

import net.minecraft.world.item.ItemStack;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>("float");
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>("int");
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = new EntityDataSerializer<>("item_stack");
}
