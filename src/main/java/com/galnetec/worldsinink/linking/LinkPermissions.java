/*
 * Stores, per player, which dimensions that player may leave and which they may enter, and saves
 * those rules with the server's overworld data. restrict and permit edit two maps keyed by player
 * and direction, isAllowed and describe read them, and each edit marks the data dirty so it is
 * written on the next save. The nested Listener cancels a player's link when either the departure
 * from the origin dimension or the entry into the target is not allowed.
 */
package com.galnetec.worldsinink.linking;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.api.event.LinkEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.neoforged.bus.api.SubscribeEvent;

public class LinkPermissions extends SavedData
{
    public static final String NAME = "worldsinink_link_permissions";

    public enum Direction
    {
        ENTRY,
        DEPART
    }

    // Key is "uuid/direction" in both maps.
    // restricted lists denied dimensions; a present permitted entry acts as a
    // whitelist, while a missing one allows every dimension not denied.
    private final Map<String, Set<Identifier>> restricted = new HashMap<>();
    private final Map<String, Set<Identifier>> permitted = new HashMap<>();

    /**
     * Each set is written as a list of identifiers and turned back into a HashSet on load, so
     * saved order carries no meaning.
     */
    private static final Codec<Map<String, Set<Identifier>>> RULES_CODEC =
        Codec.unboundedMap(Codec.STRING,
            Identifier.CODEC.listOf().<Set<Identifier>>xmap(HashSet::new, ArrayList::new));

    /**
     * Both fields are optional, so data saved without one of them loads with an empty map in its
     * place.
     */
    private static final Codec<LinkPermissions> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        RULES_CODEC.optionalFieldOf("Restricted", Map.of()).forGetter(data -> data.restricted),
        RULES_CODEC.optionalFieldOf("Permitted", Map.of()).forGetter(data -> data.permitted)
    ).apply(instance, LinkPermissions::new));

    private static final SavedDataType<LinkPermissions> TYPE = new SavedDataType<>(
        WorldsInInk.id("link_permissions"),
        LinkPermissions::new,
        CODEC
    );

    public LinkPermissions()
    {

    }

    /**
     * Copies every decoded set into a fresh HashSet, so later restrict and permit calls can edit
     * them even when the decoded map or its sets are immutable, like the Map.of default.
     */
    private LinkPermissions(Map<String, Set<Identifier>> restricted, Map<String, Set<Identifier>> permitted)
    {
        restricted.forEach((key, dims) -> this.restricted.put(key, new HashSet<>(dims)));
        permitted.forEach((key, dims) -> this.permitted.put(key, new HashSet<>(dims)));
    }

    public static LinkPermissions get(MinecraftServer server)
    {
        // Loads the saved rules from the overworld's data storage, or creates an empty instance on
        // first use, which callers then share.
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    private static String key(UUID player, Direction direction)
    {
        // Gives keys such as the player UUID followed by "/entry" or "/depart".
        return player + "/" + direction.name().toLowerCase();
    }

    // Restricts a single dimension for the player, or every dimension if dim is null.
    public void restrict(UUID player, Direction direction, @Nullable Identifier dim)
    {
        String key = key(player, direction);
        // An empty whitelist with no deny entries makes isAllowed refuse every dimension for this
        // key.
        if (dim == null)
        {
            restricted.remove(key);
            permitted.put(key, new HashSet<>());
        }
        else
        {
            // The dimension leaves any whitelist and joins the deny set, so it is refused whether
            // or not a whitelist exists.
            Set<Identifier> allowed = permitted.get(key);
            if (allowed != null) allowed.remove(dim);
            restricted.computeIfAbsent(key, k -> new HashSet<>()).add(dim);
        }
        setDirty();
    }

    // Permits a single dimension for the player, or clears all rules for that
    // player/direction if dim is null.
    public void permit(UUID player, Direction direction, @Nullable Identifier dim)
    {
        String key = key(player, direction);
        if (dim == null)
        {
            restricted.remove(key);
            permitted.remove(key);
        }
        else
        {
            // A whitelist only gains the dimension if one already exists; without one, removing it
            // from the deny set is enough to allow it.
            Set<Identifier> allowed = permitted.get(key);
            if (allowed != null) allowed.add(dim);
            Set<Identifier> denied = restricted.get(key);
            if (denied != null) denied.remove(dim);
        }
        setDirty();
    }

    public boolean isAllowed(UUID player, Direction direction, Identifier dim)
    {
        String key = key(player, direction);
        Set<Identifier> denied = restricted.get(key);
        // A deny entry wins over the whitelist; for example after restrict(p, ENTRY, null) then
        // permit(p, ENTRY, a), isAllowed passes a and every other dimension fails the whitelist
        // check.
        if (denied != null && denied.contains(dim)) return false;
        Set<Identifier> allowed = permitted.get(key);
        return allowed == null || allowed.contains(dim);
    }

    public String describe(UUID player, Direction direction)
    {
        String key = key(player, direction);
        Set<Identifier> allowed = permitted.get(key);
        Set<Identifier> denied = restricted.getOrDefault(key, Set.of());
        // Reports "all" or "all except" the deny set when no whitelist exists, otherwise "none" or
        // "only" the whitelist.
        if (allowed == null) return denied.isEmpty() ? "all" : "all except " + denied;
        return allowed.isEmpty() ? "none" : "only " + allowed;
    }

    public static class Listener
    {
        @SubscribeEvent
        public void isLinkPermitted(LinkEvent.Allow event)
        {
            // Only player links are checked here; links flagged Op-TP or lacking a target
            // dimension are left to other listeners.
            if (!(event.entity instanceof ServerPlayer player)) return;
            if (event.info.getFlag("Op-TP")) return;

            Optional<ResourceKey<Level>> dim = event.info.dimension();
            if (dim.isEmpty()) return;

            LinkPermissions permissions = LinkPermissions.get(player.level().getServer());
            if (!permissions.isAllowed(player.getUUID(), Direction.DEPART, event.origin.dimension().identifier())
                || !permissions.isAllowed(player.getUUID(), Direction.ENTRY, dim.get().identifier()))
            {
                event.setCanceled(true);
            }
        }
    }
}
