// Stand-in: where and how an entity is moved to another level, and what runs after.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record TeleportTransition(ServerLevel newLevel, Vec3 position, Vec3 deltaMovement, float yRot, float xRot,
                                 PostTeleportTransition postTeleportTransition) {
    /** Chunk tickets are not modelled, so nothing more is done after the move. */
    public static final PostTeleportTransition PLACE_PORTAL_TICKET = entity -> { };

    @FunctionalInterface
    public interface PostTeleportTransition {
        void onTransition(Entity entity);
    }
}
