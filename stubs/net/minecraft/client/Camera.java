// Stand-in: the view point, following an entity.
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public class Camera {
    private final Entity entity;

    public Camera(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    /**
     * Gives the entity's block, not the camera's own position as in the game.
     */
    public BlockPos getBlockPosition() {
        return entity.blockPosition();
    }
}
