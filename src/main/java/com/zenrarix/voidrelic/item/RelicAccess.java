package com.zenrarix.voidrelic.item;

import com.zenrarix.voidrelic.VoidRelic;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

/** Finds the Void Relic a given entity wears in its Curios slots. */
public final class RelicAccess {

    private RelicAccess() {}

    /** The first relic in the entity's Curios slots, or empty. */
    public static ItemStack equipped(LivingEntity entity) {
        // Empty when the entity has no Curios inventory or wears no relic. With several worn, only
        // the first match is returned.
        return CuriosApi.getCuriosInventory(entity)
                .flatMap(inv -> inv.findFirstCurio(VoidRelic.VOID_RELIC.get()))
                .map(SlotResult::stack)
                .orElse(ItemStack.EMPTY);
    }

    /** Whether the entity currently wears a relic. */
    public static boolean isEquipped(LivingEntity entity) {
        return !equipped(entity).isEmpty();
    }
}
