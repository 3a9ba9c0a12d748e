package com.galnetec.worldsinink.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Implemented by items that react when an entity carrying them collides with a portal.
 */
public interface PortalActivator {

    /**
     * Runs when an Entity colliding with a Portal carries this item
     */
    void onPortalCollision(ItemStack stack, Level level, Entity entity, BlockPos portalpos);

    /**
     * Uses the item to send the given entity on, as from a hand, a book holder or a menu.
     */
    void activate(ItemStack stack, Level level, Entity entity);

    /**
     * Portal color chosen for the given stack in the given level.
     */
    public int getPortalColor(ItemStack stack, Level level);

}
