// Stand-in for Minecraft's equipment asset marker.
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {
}
