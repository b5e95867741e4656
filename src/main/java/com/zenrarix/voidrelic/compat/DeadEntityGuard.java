package com.zenrarix.voidrelic.compat;

import com.zenrarix.voidrelic.mixin.LivingEntityAccessor;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Nothing may hurt an entity that is already flagged dead: incoming damage to
 * such an entity is cancelled.
 */
@EventBusSubscriber(modid = "voidrelic")
public final class DeadEntityGuard {
    private DeadEntityGuard() {}

    /**
     * Runs at HIGHEST so the cancel happens before lower-priority listeners act on the damage.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Entities that are not accessors, or are not flagged dead, are left untouched.
        if (event.getEntity() instanceof LivingEntityAccessor accessor && accessor.voidrelic$isDead()) {
            event.setCanceled(true);
        }
    }
}
