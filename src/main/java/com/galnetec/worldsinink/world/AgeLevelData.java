/*
 * Level data for an age dimension that takes world and overworld values through DerivedLevelData,
 * but reports the AgeData's spawn and name.
 */
package com.galnetec.worldsinink.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.storage.DerivedLevelData;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.level.storage.WorldData;

/**
 * Derived {@link net.minecraft.world.level.storage.LevelData} for an age level.
 */
public class AgeLevelData extends DerivedLevelData {
    private final AgeData age;
    private final AgeController controller;

    public AgeLevelData(WorldData worldData, ServerLevelData overworld, AgeData age,
                        AgeController controller) {
        super(worldData, overworld);
        this.age = age;
        this.controller = controller;
    }

    public BlockPos getSpawnPos() {
        BlockPos spawn = age.getSpawn();
        // With no saved spawn it returns x=0, z=0 at the controller's average ground level,
        // computed anew on each call.
        return spawn != null ? spawn : new BlockPos(0, controller.getAverageGroundLevel(), 0);
    }

    @Override
    public String getLevelName() {
        // Reports the age's current name, which can be "" for a save without AgeName.
        return age.getAgeName();
    }
}
