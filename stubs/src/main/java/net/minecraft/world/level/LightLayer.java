// Stand-in for Minecraft's light layers.
package net.minecraft.world.level;

public enum LightLayer { SKY, BLOCK }
