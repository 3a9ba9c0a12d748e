// Stand-in: a server level's stored data; here its name.
package net.minecraft.world.level.storage;

public interface ServerLevelData {
    String getLevelName();
}
