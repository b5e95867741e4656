package com.zenrarix.voidrelic.item.gear;

import com.zenrarix.voidrelic.ModTags;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

/**
 * Which pieces count as the set, asked in one place.
 *
 * <p>Membership comes from the {@code VOID_ARMOUR} item tag.</p>
 */
public final class VoidArmourSet {

    /**
     * All four slots must carry the tag for the full set.
     */
    private static final EquipmentSlot[] ARMOUR =
            {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    private VoidArmourSet() {
    }

    public static boolean isWearingFullSet(LivingEntity entity) {
        for (EquipmentSlot slot : ARMOUR) {
            // An empty slot fails the tag check, so any missing piece gives false.
            if (!entity.getItemBySlot(slot).is(ModTags.Items.VOID_ARMOUR)) return false;
        }
        return true;
    }

    public static boolean isWearing(LivingEntity entity, EquipmentSlot slot) {
        return entity.getItemBySlot(slot).is(ModTags.Items.VOID_ARMOUR);
    }
}
