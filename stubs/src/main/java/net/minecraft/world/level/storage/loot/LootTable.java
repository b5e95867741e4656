// Stand-in for Minecraft's loot table (only used as a registry key type here).
package net.minecraft.world.level.storage.loot;

public class LootTable {
}
