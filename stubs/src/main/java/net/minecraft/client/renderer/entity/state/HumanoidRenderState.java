// Stand-in for Minecraft's humanoid render state.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.item.ItemStack;

public class HumanoidRenderState extends LivingEntityRenderState {
    public ItemStack headEquipment = ItemStack.EMPTY, chestEquipment = ItemStack.EMPTY,
            legsEquipment = ItemStack.EMPTY, feetEquipment = ItemStack.EMPTY;
    public boolean isFallFlying;
}
