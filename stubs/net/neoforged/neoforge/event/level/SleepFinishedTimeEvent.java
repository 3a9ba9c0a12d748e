// Stand-in: fired when everyone in a level slept through the night; canceling keeps the level's own time unchanged.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;

public class SleepFinishedTimeEvent extends LevelEvent implements ICancellableEvent {
    public SleepFinishedTimeEvent(Level level) {
        super(level);
    }
}
