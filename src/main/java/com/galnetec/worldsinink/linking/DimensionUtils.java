package com.galnetec.worldsinink.linking;

import com.galnetec.worldsinink.world.AgeData;
import com.galnetec.worldsinink.world.AgeLevelData;
import com.galnetec.worldsinink.world.AgeManager;

import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Utility methods for dimension UUID handling and dimension data access.
 */
public final class DimensionUtils
{
    // Private constructor to prevent instantiation
    private DimensionUtils()
    {
        
    }

    /**
     * Generates a deterministic UUID from a dimension key.
     * Used for dimensions without true age data.
     */
    public static UUID getDimensionUUID(ResourceKey<Level> dim)
    {
        // The name is the full identifier, namespace included, so the same dimension key always
        // yields the same UUID across restarts.
        return UUID.nameUUIDFromBytes(dim.identifier().toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Gets the UUID for a dimension, checking for age data first, then falling back to stable UUID generation.
     * This ensures consistent UUIDs for both true ages and migrated/existing dimensions.
     *
     * @param server The server instance
     * @param dim The dimension resource key
     * @return The UUID of the true age if it exists, otherwise a deterministic UUID based on the dimension key
     */
    public static UUID getDimensionUUID(MinecraftServer server, ResourceKey<Level> dim)
    {
        AgeData age = AgeManager.getAge(server, dim);
        // An age's own UUID wins over the generated one, so a dimension that gains age data
        // changes UUID, and links saved with the generated value stop matching it.
        return age != null ? age.getUUID() : getDimensionUUID(dim);
    }

    /**
     * Checks if a dimension's UUID matches the required UUID from a link.
     * Returns true if no UUID is required or if the dimension's UUID matches.
     *
     * @param server The server instance
     * @param dim The dimension resource key
     * @param requiredUuid The UUID required by the link (from targetUuid field)
     * @return true if the check passes (no UUID required, or UUID matches)
     */
    public static boolean checkDimensionUUID(MinecraftServer server, ResourceKey<Level> dim, Optional<UUID> requiredUuid)
    {
        // An empty requirement passes for any dimension, including ones with no age data.
        return requiredUuid.isEmpty() || requiredUuid.get().equals(getDimensionUUID(server, dim));
    }

    /**
     * Checks if a dimension has been visited by players.
     * Works with both AgeData-based ages and dimensions without age components.
     *
     * @param server The server instance
     * @param dim The dimension resource key
     * @return true if the dimension is loaded/visited
     */
    public static boolean isDimensionVisited(@Nullable MinecraftServer server, Optional<ResourceKey<Level>> dim)
    {
        if (server == null || dim.isEmpty())
        {
            return false;
        }
        AgeData age = AgeManager.getAge(server, dim.get());
        if (age != null)
        {
            // A dead age never counts as visited, even if players have been there.
            return age.isVisited() && !age.isDead();
        }
        // For dimensions without age components, consider them visited if loaded
        return server.getLevel(dim.get()) != null;
    }

    /**
     * Checks if a dimension is dead.
     * Works with both AgeData-based ages and dimensions without age components.
     *
     * @param server The server instance
     * @param dim The dimension resource key
     * @return true if the dimension is dead
     */
    public static boolean isDimensionDead(MinecraftServer server, ResourceKey<Level> dim)
    {
        AgeData age = AgeManager.getAge(server, dim);
        if (age != null)
        {
            return age.isDead();
        }
        // For dimensions without age components, consider them alive if loaded
        return server.getLevel(dim) == null;
    }

    /**
     * Generates a human-readable name from a dimension ResourceKey.
     * Converts the dimension path into title case with proper spacing.
     *
     * @param dim The dimension resource key
     * @return A human-readable dimension name (e.g., "My World" from "minecraft:my_world")
     */
    public static String getDimensionName(ResourceKey<Level> dim)
    {
        String path = dim.identifier().getPath();
        // Convert snake_case to Title Case
        StringBuilder sb = new StringBuilder();
        // Only the path is used, so the namespace is dropped. Underscores and slashes both
        // separate words, and empty pieces from doubled or leading separators are skipped, e.g.
        // "my__world/sub" gives "My World Sub".
        for (String word : path.split("[_/]"))
        {
            if (!word.isEmpty())
            {
                if (sb.length() > 0)
                {
                    sb.append(' ');
                }
                // Only the first letter changes case; the rest is kept, so "my_WORLD" gives "My
                // WORLD".
                sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return sb.toString();
    }

    /**
     * Creates a LinkInfo that points to the dimension/location this entity is currently at.
     * Includes dimension, UUID (true or generated), display name, and spawn position with rotation.
     *
     * @param level The current level the entity is in
     * @param location The entity at the location to link to
     * @return A LinkInfo pointing to the current dimension and position
     */
    public static LinkInfo createLinkInfoFromPosition(Level level, @Nullable Entity location)
    {
        ResourceKey<Level> dim = level.dimension();
        // There is no server on the client, so only the key-derived UUID is available there.
        UUID uuid = level.getServer() != null ? getDimensionUUID(level.getServer(), dim) : getDimensionUUID(dim);
        String name = getDimensionName(dim);

        // Try to get age display name if available
        if (level.getServer() != null)
        {
            AgeData age = AgeManager.getAge(level.getServer(), dim);
            if (age != null)
            {
                // The age's own name replaces the one derived from the path.
                name = age.getAgeName();
            }
        }

        LinkInfo link = LinkInfo.EMPTY
            .withDimension(dim)
            .withTargetUuid(uuid)
            .withDisplayName(name);

        // With no entity the link has no spawn, and LinkController then falls back to the
        // destination level's spawn.
        if (location != null)
        {
            link = link
                .withSpawn(location.blockPosition())
                .withSpawnYaw(location.getYRot());
        }

        return link;
    }

    /**
     * Generates a deterministic RGB color for a link based on its display name.
     *
     * @param info The LinkInfo containing the dimension name to base the color on
     * @return An RGB color value, or 0 if info is null
     */
    public static int getLinkColor(@Nullable LinkInfo info)
    {
        if (info == null)
        {
            return 0;
        }
        // Random seeded with the name's hashCode gives the same colour for the same display name
        // on every run.
        Random rand = new Random(info.getDisplayName().hashCode());
        int color = 0;
        // The three draws are 0..255 each and land in separate bytes (first blue, then green, then
        // red), so the sum is at most 0xFFFFFF and the alpha bits stay zero.
        color += rand.nextInt(256);
        color += rand.nextInt(256) << 8;
        color += rand.nextInt(256) << 16;
        return color;
    }

    /**
     * Gets the spawn position for a level, working for both AgeLevelData and vanilla LevelData.
     * If the level is an AgeLevelData, uses its custom spawn position.
     * Otherwise, falls back to the vanilla respawn data position.
     *
     * @param level The server level
     * @return The respawn/spawn BlockPos for this level
     */
    public static BlockPos getSpawnPos(ServerLevel level)
    {
        if (level.getLevelData() instanceof AgeLevelData age)
        {
            return age.getSpawnPos();
        }
        // Levels whose data is not AgeLevelData use the vanilla respawn position.
        return level.getRespawnData().pos();
    }
}
