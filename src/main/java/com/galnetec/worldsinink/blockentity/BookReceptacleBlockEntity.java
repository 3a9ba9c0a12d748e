/*
 * Holds a single book slot that takes only PortalActivator items and keeps a portal at this block
 * in step with it. On the server, onBookChanged first shuts down the portal here and then fires a
 * new one only if the held stack is still a non-empty activator, so taking the book out leaves no
 * portal. Portal color comes from the held item, or white when none is held.
 */
package com.galnetec.worldsinink.blockentity;

import com.galnetec.worldsinink.api.PortalActivator;
import com.galnetec.worldsinink.portal.PortalUtils;
import com.galnetec.worldsinink.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class BookReceptacleBlockEntity extends BookHolderBlockEntity  {

    public BookReceptacleBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BOOK_RECEPTACLE.get(), pos, state);
    }

    public int getPortalColor() {
        var stack = getBook();
        if (!stack.isEmpty() && stack.getItem() instanceof PortalActivator portal) {
            return portal.getPortalColor(stack, level);
        }
        return 0xFFFFFF;
    }

    @Override
    public boolean canAcceptItem(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof PortalActivator;
    }

    @Override
    protected void onBookChanged() {
        // Portal work runs only on the server, and only once the block entity has a level.
        if (level == null || level.isClientSide()) return;

        PortalUtils.shutdownPortal(level, worldPosition);

        var stack = getBook();
        if (!stack.isEmpty() && stack.getItem() instanceof PortalActivator) {
            // Start a new portal
            PortalUtils.firePortal(level, worldPosition);
        }
    }

}
