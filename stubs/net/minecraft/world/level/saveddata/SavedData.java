// Stand-in: data kept with a level, saved with the level's file when the server stops.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
    public void setDirty() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
    }
}
