// Stand-in: the UUID codec.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.UUID;

public final class UUIDUtil {
    /**
     * Saved as a string here; the game's codec uses four ints.
     */
    public static final Codec<UUID> CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);
}
