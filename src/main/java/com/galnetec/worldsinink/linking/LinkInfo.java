/*
 * An immutable record describing a link target: an optional dimension, target UUID and spawn
 * position, plus a facing yaw, a display name, string flags and string key-value properties. CODEC
 * persists it with optional fields and defaults, and STREAM_CODEC reuses CODEC for network
 * transfer with registry access. Each with-method builds a new instance with one component
 * replaced, so existing instances stay unchanged and can be shared.
 */
package com.galnetec.worldsinink.linking;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record LinkInfo(
        Optional<ResourceKey<Level>> dimension,
        Optional<UUID> targetUuid,
        Optional<BlockPos> spawn,
        float spawnYaw,
        String displayName,
        Set<String> flags,
        Map<String, String> properties
) {

    /**
     * Uses the same defaults as CODEC (yaw 180, empty name, no flags or properties), so decoding
     * an empty object gives a value equal to EMPTY.
     */
    public static final LinkInfo EMPTY = new LinkInfo(Optional.empty(), Optional.empty(), Optional.empty(), 180.0f, "", Set.of(), Map.of());

    /**
     * Flags are encoded as a list sorted on write, so a given set always serializes in the same
     * order; on read, Set.copyOf collapses any duplicate entries.
     */
    public static final Codec<LinkInfo> CODEC = RecordCodecBuilder.create(i -> i.group(
            ResourceKey.codec(Registries.DIMENSION).optionalFieldOf("dimension").forGetter(LinkInfo::dimension),
            UUIDUtil.CODEC.optionalFieldOf("target_uuid").forGetter(LinkInfo::targetUuid),
            BlockPos.CODEC.optionalFieldOf("spawn").forGetter(LinkInfo::spawn),
            Codec.FLOAT.optionalFieldOf("spawn_yaw", 180.0f).forGetter(LinkInfo::spawnYaw),
            Codec.STRING.optionalFieldOf("display_name", "").forGetter(LinkInfo::displayName),
            Codec.STRING.listOf()
                    .xmap(Set::copyOf, set -> set.stream().sorted().toList())
                    .optionalFieldOf("flags", Set.of()).forGetter(LinkInfo::flags),
            Codec.unboundedMap(Codec.STRING, Codec.STRING).optionalFieldOf("properties", Map.of()).forGetter(LinkInfo::properties)
    ).apply(i, LinkInfo::new));
    /**
     * Delegating to CODEC keeps the wire format identical to the saved format, including how the
     * dimension key is written.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, LinkInfo> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);

    public LinkInfo {
        // Copying makes both collections unmodifiable even when callers pass a HashSet or HashMap,
        // as withFlag and withProperty do; Set.copyOf and Map.copyOf throw on null elements, keys
        // or values.
        flags = Set.copyOf(flags);
        properties = Map.copyOf(properties);
    }

    public String getDisplayName() {
        // An empty name is shown as "???" instead of a blank label.
        return displayName.isEmpty() ? "???" : displayName;
    }

    public boolean getFlag(String flag) {
        return this.flags.contains(flag);
    }

    @Nullable
    public String getProperty(String prop) {
        // Returns null when the key is absent.
        return this.properties.get(prop);
    }

    /**
     * A null argument clears the dimension rather than keeping the old one.
     */
    public LinkInfo withDimension(@Nullable ResourceKey<Level> dim) {
        return new LinkInfo(Optional.ofNullable(dim), this.targetUuid, this.spawn, this.spawnYaw, this.displayName, this.flags, this.properties);
    }

    public LinkInfo withTargetUuid(@Nullable UUID uuid) {
        return new LinkInfo(this.dimension, Optional.ofNullable(uuid), this.spawn, this.spawnYaw, this.displayName, this.flags, this.properties);
    }

    public LinkInfo withSpawn(@Nullable BlockPos pos) {
        return new LinkInfo(this.dimension, this.targetUuid, Optional.ofNullable(pos), this.spawnYaw, this.displayName, this.flags, this.properties);
    }

    public LinkInfo withSpawnYaw(float yaw) {
        return new LinkInfo(this.dimension, this.targetUuid, this.spawn, yaw, this.displayName, this.flags, this.properties);
    }

    public LinkInfo withDisplayName(String name) {
        return new LinkInfo(this.dimension, this.targetUuid, this.spawn, this.spawnYaw, name, this.flags, this.properties);
    }

    public LinkInfo withFlag(String flag, boolean value) {
        // Works on a mutable copy because this.flags is unmodifiable; setting a present flag or
        // clearing an absent one leaves an equal set.
        Set<String> copy = new HashSet<>(this.flags);
        if (value) {
            // Set flag
            copy.add(flag);
        } else {
            // Clear flag
            copy.remove(flag);
        }

        return new LinkInfo(this.dimension, this.targetUuid, this.spawn, this.spawnYaw, this.displayName, copy, this.properties);
    }

    public LinkInfo withProperty(String prop, @Nullable String value) {
        Map<String, String> copy = new HashMap<>(this.properties);
        // A null value removes the key, because Map.copyOf in the constructor would reject a null
        // value.
        if (value == null) {
            // Unset property
            copy.remove(prop);
        } else {
            // Set property
            copy.put(prop, value);
        }

        return new LinkInfo(this.dimension, this.targetUuid, this.spawn, this.spawnYaw, this.displayName, this.flags, copy);
    }

}
