// Stand-in: events about one level, on the game bus.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public abstract class LevelEvent extends Event {
    private final Level level;

    protected LevelEvent(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    /** Fired when a level is created and added to the server. */
    public static class Load extends LevelEvent {
        public Load(Level level) {
            super(level);
        }
    }
}
