// Stand-in for Minecraft's structure manager (structure starts are not tracked here).
package net.minecraft.world.level;

public class StructureManager {
}
