// Stand-in for Minecraft's entity spawn reason.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL,
    CHUNK_GENERATION,
    SPAWNER,
    STRUCTURE,
    BREEDING,
    MOB_SUMMONED,
    COMMAND,
    SPAWN_ITEM_USE,
    EVENT,
    LOAD
}
