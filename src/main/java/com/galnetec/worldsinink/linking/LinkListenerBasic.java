package com.galnetec.worldsinink.linking;

import com.galnetec.worldsinink.api.event.LinkEvent;
import com.galnetec.worldsinink.entity.LinkbookEntity;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;

public class LinkListenerBasic
{
    /**
     * Any cancel here vetoes the link. The checks run only on the server.
     */
    @SubscribeEvent
    public void isLinkPermitted(LinkEvent.Allow event)
    {
        Entity entity = event.entity;
        Level level = event.origin;
        LinkInfo info = event.info;

        // Skip the checks if the level is remote.
        if (level.isClientSide() || level.getServer() == null) return;
        
        // Prevent the link if there is not a valid dimension to link to.
        Optional<ResourceKey<Level>> dim = info.dimension();
        if (dim.isEmpty()) 
        {
            event.setCanceled(true);
            return;
        }

        // Prevent the link if the entity is:
        // Removed.
        // Not part of the current level.
        // Carrying passengers.
        if (entity.isRemoved() || entity.level() != level || entity.isVehicle())
        {
            event.setCanceled(true);
            return;
        }

        // Prevent the link if it takes an entity in the same level without
        // the intra-linking tag.
        if (entity.level().dimension() == dim.get()
                && !info.getFlag("Intra Linking")
                && !info.getFlag("Intra Linking Only"))
        {
            event.setCanceled(true);
            return;
        }

        // Prevent the link for a link that is only Intra-linking if
        // the current level and destination are different.
        if (entity.level().dimension() != dim.get() && info.getFlag("Intra Linking Only"))
        {
            event.setCanceled(true);
            return;
        }

        // Prevent the link if the destination is dead.
        if (DimensionUtils.isDimensionDead(level.getServer(), dim.get()))
        {
            event.setCanceled(true);
            return;
        }

        // Prevent the link if a specific UUID is required and it doesn't match.
        // Works for both true ages and generated UUIDs from dimensions.
        if (!DimensionUtils.checkDimensionUUID(level.getServer(), dim.get(), info.targetUuid()))
        {
            event.setCanceled(true);
            return;
        }

        // Prevent disarming links from taking ItemEntities and LinkbookEntities
        if (info.getFlag("Disarm")
                && (entity instanceof ItemEntity || entity instanceof LinkbookEntity))
        {
            event.setCanceled(true);
            return;
        }
    }

    // Handles relative linking:
    // Calculates the entity's position relative to it's current age's spawn.
    // Apply that relative position to the new age's spawn.
    @SubscribeEvent
    public void handleAlterEvent(LinkEvent.Alter event)
    {
        Entity entity = event.entity;
        if (event.info.getFlag("Relative"))
        {
            BlockPos origin = DimensionUtils.getSpawnPos((ServerLevel) event.origin);
            // The (int) cast truncates toward zero, so offsets round toward the origin spawn, e.g.
            // x = 10.6 against spawn x = 4 gives dx = 6, and -2.7 gives -2.
            int dx = (int) (entity.getX() - origin.getX());
            int dy = (int) (entity.getY() - origin.getY());
            int dz = (int) (entity.getZ() - origin.getZ());
            // This spawn is still passed through findClearPosition, so the entity may end up
            // higher than the offset.
            event.spawn = DimensionUtils.getSpawnPos((ServerLevel) event.destination).offset(dx, dy, dz);
        }
    }

    
    // Handle disarming links
    @SubscribeEvent
    public void onLinkStart(LinkEvent.Start event)
    {
        Entity entity = event.entity;
        if (!event.info.getFlag("Disarm")) return;

        if (entity instanceof Player player)
		{
			// Start fires before the teleport, so items drop at the origin.
			player.getInventory().dropAll();
		}
        if (entity instanceof Container container)
		{
			Containers.dropContents(entity.level(), entity, container);
		}
		if (entity instanceof Mob mob)
		{
			for (EquipmentSlot slot : EquipmentSlot.values())
			{
				ItemStack stack = mob.getItemBySlot(slot);
				if (!stack.isEmpty())
				{
					// The slot is cleared before the drop is spawned, so the item does not exist
					// twice.
					mob.setItemSlot(slot, ItemStack.EMPTY);
					// Items are only dropped in a ServerLevel; elsewhere the slot is just emptied.
					if (mob.level() instanceof ServerLevel serverLevel) mob.spawnAtLocation(serverLevel, stack);
				}
			}
		}
    }

    // Handles applying momentum to linked entities on egress
    @SubscribeEvent
    public void handleMomentum(LinkEvent.End event)
    {
        Entity entity = event.entity;
        LinkInfo info = event.info;

        Vec3 motion = entity.getDeltaMovement();
        double mx = motion.x;
        double my = motion.y;
        double mz = motion.z;
        
        if (!info.getFlag("Maintain Momentum"))
        {
            mz = 0;
            my = 0;
            mx = 0;
            // Resetting fall distance keeps fall speed gathered before the link from causing
            // damage on arrival.
            entity.fallDistance = 0;
        }
        else
        {
            float yaw = info.spawnYaw();

            // Both steps below are plane rotations, so horizontal speed is kept and only its
            // direction changes. Vertical motion is untouched.
            float rotationYaw = (float) (Math.atan2(mx, mz) * 180 / Math.PI);
            double cos = Math.cos(Math.toRadians(rotationYaw));
            double sin = Math.sin(Math.toRadians(rotationYaw));
            double tx = cos * mx - sin * mz;
            double tz = sin * mx + cos * mz;
            
            cos = Math.cos(Math.toRadians(yaw));
            sin = Math.sin(Math.toRadians(yaw));
            mx = cos * tx - sin * tz;
            mz = sin * tx + cos * tz;
        }

        // Give the entity a small upward boost on arrival.
        my += 0.2;
        entity.setDeltaMovement(mx, my, mz);
        entity.needsSync = true; // Ensure the new motion is synced
    }
    
    
    // On level-egress:
    // If the entity is a minecart change the horizontal momentum to zero.
    // If the Generate Platform flag is set, create a new platform.
    @SubscribeEvent
    public void onLinkEnd(LinkEvent.End event)
    {
        Entity entity = event.entity;
        Level level = event.destination;
        LinkInfo info = event.info;

        // travelEntity always fills in spawn before posting events, but findClearPosition may have
        // placed the entity higher than it.
        BlockPos spawn = info.spawn().orElse(null);

        // Create floor
        if (spawn != null && info.getFlag("Generate Platform")
                && level.isEmptyBlock(spawn.below())
                && level.isEmptyBlock(spawn.below(2)))
        {
            // Stone is placed only when both blocks below the spawn are empty, so existing ground
            // is never replaced.
            level.setBlockAndUpdate(spawn.below(), Blocks.STONE.defaultBlockState());
        }

        if (entity instanceof AbstractMinecart)
        {
            Vec3 motion = entity.getDeltaMovement();
            // Minecarts keep only their vertical speed.
            entity.setDeltaMovement(0, motion.y, 0);
        }
    }
}
