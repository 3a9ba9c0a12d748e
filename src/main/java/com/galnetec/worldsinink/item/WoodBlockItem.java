/*
 * Places its block like any block item, but builds its display name from the specific stack
 * instead of the default name lookup.
 */
package com.galnetec.worldsinink.item;

import com.galnetec.worldsinink.block.FurnitureWood;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public class WoodBlockItem extends BlockItem {

    public WoodBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public Component getName(ItemStack itemStack) {
        // Both the stack and this item's own description key are passed, so the name can depend on
        // each stack.
        return FurnitureWood.name(itemStack, this.getDescriptionId());
    }
}
