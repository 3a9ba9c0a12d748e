// Stand-in: level data of another dimension that defers to the overworld's.
package net.minecraft.world.level.storage;

public class DerivedLevelData implements ServerLevelData {
    private final ServerLevelData wrapped;

    public DerivedLevelData(WorldData worldData, ServerLevelData wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public String getLevelName() {
        return wrapped.getLevelName();
    }
}
