package com.zenrarix.voidrelic.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accés de lectura i escriptura al flag {@code dead} de {@code LivingEntity}.
 */
@Mixin(LivingEntity.class)
public interface LivingEntityAccessor {
    @Accessor(value = "dead", remap = false)
    boolean voidrelic$isDead();

    /**
     * Writes the field directly. None of the rest of the death sequence runs.
     */
    @Accessor(value = "dead", remap = false)
    void voidrelic$setDead(boolean dead);
}
