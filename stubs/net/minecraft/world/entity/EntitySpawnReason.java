// Stand-in: why an entity was made.
package net.minecraft.world.entity;

public enum EntitySpawnReason { COMMAND, TRIGGERED, SPAWN_ITEM_USE, STRUCTURE, LOAD }
