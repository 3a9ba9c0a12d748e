/*
 * Defines one block-entity class for two blocks. Two static factories pass different registered
 * types to the same constructor, and that stored type later decides which items the block accepts.
 */
package com.galnetec.worldsinink.blockentity;

import com.galnetec.worldsinink.item.LinkingItem;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Bookstand and lectern share storage and link behaviour; the variant is their registered
 * block-entity type.
 */

public class BookDisplayBlockEntity extends BookHolderBlockEntity {

    public BookDisplayBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Fixes the type to the bookstand registration, so canAcceptItem here accepts linking items
     * but rejects pages.
     */
    public static BookDisplayBlockEntity bookstand(BlockPos pos, BlockState state) {
        return new BookDisplayBlockEntity(ModBlockEntities.BOOKSTAND.get(), pos, state);
    }

    public static BookDisplayBlockEntity lectern(BlockPos pos, BlockState state) {
        return new BookDisplayBlockEntity(ModBlockEntities.LECTERN.get(), pos, state);
    }

    /**
     * The type is compared by identity with the registered lectern type: a page offered to a
     * bookstand returns false, while a linking item returns true on either.
     */
    @Override
    public boolean canAcceptItem(ItemStack stack) {
        // Empty stacks are refused before any item or type check.
        if (stack.isEmpty()) {
            return false;
        }
        // Both displays take linking items; lecterns also take pages.

        return (stack.getItem() instanceof LinkingItem)
                || (getType() == ModBlockEntities.LECTERN.get() && Page.isPage(stack));
    }
}
