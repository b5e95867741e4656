// Stand-in for Minecraft's lidded block entity (chests).
package net.minecraft.world.level.block.entity;

public interface LidBlockEntity {
    float getOpenNess(float partialTicks);
}
