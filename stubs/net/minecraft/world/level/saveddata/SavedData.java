// Stand-in: data kept with a level, in memory (nothing is written out here).
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
    public void setDirty() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
    }
}
