// Stand-in for Curios' interface implemented by items that can be worn in curio slots.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;

public interface ICurioItem {
    default void curioTick(SlotContext slotContext, ItemStack stack) {
    }

    default void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
    }

    default void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
    }

    default boolean canEquip(SlotContext slotContext, ItemStack stack) {
        return true;
    }

    default void onEquipFromUse(SlotContext slotContext, ItemStack stack) {
    }

    /**
     * Returns null in this stub, while Curios by default gives a generic armor-equip sound.
     */
    default ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        return null;
    }
}
