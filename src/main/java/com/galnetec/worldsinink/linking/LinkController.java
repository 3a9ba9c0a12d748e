/*
 * Moves an entity, with everything riding it, to the dimension and spawn point described by a
 * LinkInfo, on the server side only. travelEntity checks the link, loads the target level, settles
 * the spawn position and yaw, and lets LinkEvent.Alter listeners change them before handing off to
 * teleportEntity. teleportEntity recurses through passengers first, fires the LinkListenerManager
 * start, failure and end hooks around each move, and re-mounts the passengers that arrived.
 * findClearPosition lifts the landing point until the entity's box fits.
 */
package com.galnetec.worldsinink.linking;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.api.event.LinkEvent;
import com.galnetec.worldsinink.world.AgeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;

public final class LinkController
{
    //Private constructor to prevent instantiation
    private LinkController()
    {
        
    }

    /**
     * Returns false when the link is refused or no loaded level can be resolved; once
     * teleportEntity is called it returns true whatever that call yields.
     */
    public static boolean travelEntity(Level level, Entity entity, @Nullable LinkInfo info)
    {
        if (level.isClientSide()) return false;
        if (info == null) return false;

        Optional<ResourceKey<Level>> dimension = info.dimension();
        if (dimension.isEmpty()) return false;

        if (!LinkListenerManager.isLinkPermitted(level, entity, info)) return false;
        // Permission is checked against the entity that used the link, then the whole mount stack
        // is moved starting from its bottom vehicle.
        entity = entity.getRootVehicle();

        MinecraftServer server = level.getServer();
        if (server == null) return false;

        ServerLevel newlevel = AgeManager.getOrLoadLevel(server, dimension.get());
        if (newlevel == null)
        {
            WorldsInInk.LOGGER.error("Cannot link entity to dimension {}: the dimension is not loaded", dimension.get().identifier());
            return false;
        }

        BlockPos spawn = info.spawn().orElse(null);
        float yaw = info.spawnYaw();
        // Without an explicit spawn the target level's spawn is used and written back into info,
        // so Alter listeners and the end hooks see the real destination.
        if (spawn == null)
        {
            spawn = DimensionUtils.getSpawnPos(newlevel);
            info = info.withSpawn(spawn);
        }

        // A null field in the posted event means no listener changed that value, so the earlier
        // spawn or yaw stays.
        LinkEvent.Alter event = NeoForge.EVENT_BUS.post(new LinkEvent.Alter(level, newlevel, entity, info));
        if (event.spawn != null)
        {
            spawn = event.spawn;
            info = info.withSpawn(spawn);
        }
        if (event.rotationYaw != null)
        {
            yaw = event.rotationYaw;
            info = info.withSpawnYaw(yaw);
        }

        teleportEntity(newlevel, entity, spawn, yaw, info);
        return true;
    }

    
    @Nullable
    private static Entity teleportEntity(ServerLevel newlevel, Entity entity, BlockPos spawn, float yaw, LinkInfo info)
    {
        // Copied because stopRiding changes the live passenger list while it is being walked.
        List<Entity> passengers = new ArrayList<>(entity.getPassengers());
        List<Entity> successfulPassengers = new ArrayList<>();
        for (Entity mounted : passengers)
        {
            mounted.stopRiding();
            Entity result = teleportEntity(newlevel, mounted, spawn, yaw, info);
            if (result != null) successfulPassengers.add(result);
        }

        Level origin = entity.level();
        // Checked again for each entity, since each passenger and the vehicle are linked on their
        // own.
        if (!LinkListenerManager.isLinkPermitted(origin, entity, info)) return null;
        LinkListenerManager.onLinkStart(origin, entity, info);

        if (entity.isShiftKeyDown())
        {
            entity.setShiftKeyDown(false);
        }
        if (entity instanceof ServerPlayer player
                && player.containerMenu != player.inventoryMenu)
        {
            player.closeContainer();
        }

        Vec3 target = findClearPosition(newlevel, entity, spawn);

        // A cross-dimension move goes through TeleportTransition and may return a new entity
        // object, which replaces the old one for the end hook and re-mounting; a move within the
        // same level keeps the same entity.
        if (origin != newlevel)
        {
            Entity result = entity.teleport(new TeleportTransition(newlevel, target, entity.getDeltaMovement(), yaw, entity.getXRot(), TeleportTransition.PLACE_PORTAL_TICKET));
            if (result == null)
            {
                LinkListenerManager.onLinkFailed(origin, entity, info);
                return null;
            }
            entity = result;
        }
        else
        {
            entity.teleportTo(newlevel, target.x, target.y, target.z, Set.of(), yaw, entity.getXRot(), true);
        }

        LinkListenerManager.onLinkEnd(origin, newlevel, entity, info);
        for (Entity passenger : successfulPassengers)
        {
            // Only passengers whose own teleport returned an entity are put back on the vehicle.
            passenger.startRiding(entity, true, true);
        }
        return entity;
    }
    

    private static Vec3 findClearPosition(ServerLevel level, Entity entity, BlockPos spawn)
    {
        // Scan upward from the spawn position to the first clear space that fits
        // the entity's bounding box, so linking into a wall/ceiling doesn't suffocate.
        // Make sure the spawn chunk is loaded before checking collisions
        level.getChunk(spawn);

        // The scan runs up to and including the level's top Y; for a spawn of (10, 64, -3) the
        // first candidate is (10.5, 64, -2.5), then (10.5, 65, -2.5) if that box collides.
        for (BlockPos pos = spawn; pos.getY() < level.getMaxY() + 1; pos = pos.above())
        {
            Vec3 candidate = new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
            AABB box = entity.getDimensions(entity.getPose()).makeBoundingBox(candidate);
            if (level.noCollision(entity, box))
            {
                return candidate;
            }
        }
        // If no height fits, the entity is placed at the spawn block's centre anyway.
        return new Vec3(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
    }

}
