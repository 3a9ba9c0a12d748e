// Stand-in: a game event with its context; events are announced but nothing listens here.
package net.minecraft.world.level.gameevent;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Minecraft's game events are registered records with a notification radius. This one holds only a
 * name.
 */
public final class GameEvent {
    public static final GameEvent BLOCK_PLACE = new GameEvent("block_place");

    private final String name;

    private GameEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public record Context(@Nullable Entity sourceEntity, @Nullable BlockState affectedState) {
        public static Context of(@Nullable Entity source, @Nullable BlockState state) {
            return new Context(source, state);
        }
    }
}
