// Stand-in for Minecraft's scheduled-tick access (no ticks are scheduled here).
package net.minecraft.world.level;

public interface ScheduledTickAccess {
}
