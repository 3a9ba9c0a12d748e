// Stand-in: who a collision shape is asked for (nobody, or an entity).
package net.minecraft.world.phys.shapes;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    CollisionContext EMPTY = () -> null;

    @Nullable
    Entity getEntity();

    static CollisionContext empty() {
        return EMPTY;
    }

    static CollisionContext of(Entity entity) {
        return () -> entity;
    }
}
