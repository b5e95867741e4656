// Stand-in for Minecraft's chunk generator (terrain is not generated here).
package net.minecraft.world.level.chunk;

public class ChunkGenerator {
}
