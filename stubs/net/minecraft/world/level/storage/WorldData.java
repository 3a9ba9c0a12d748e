// Stand-in: the save's world data, holding the overworld's level data.
package net.minecraft.world.level.storage;

public interface WorldData {
    ServerLevelData overworldData();
}
