/*
 * Registers the mod's two entity types through one deferred register, and each type is built by
 * its supplier only when that register runs.
 */
package com.zenrarix.voidrelic.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Entity registrations.
 */
public final class ModEntities {

    /**
     * Deferred register for entity types in the voidrelic namespace; the holders below resolve
     * only after this register has run its registrations.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "voidrelic");

    /**
     * Echo type with a 0.6 by 1.8 box and eyes at 1.62, tracked by clients within 7 chunks and
     * updated every 2 ticks. noSummon keeps it out of the summon command, and the resource key
     * repeats the registered name void_echo.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<VoidEchoEntity>> VOID_ECHO =
            ENTITIES.register("void_echo", () -> EntityType.Builder
                    .of(VoidEchoEntity::new, MobCategory.MISC)
                    .sized(0.6F, 1.8F)
                    .eyeHeight(1.62F)
                    .clientTrackingRange(7)
                    .updateInterval(2)
                    .noSummon()
                    .fireImmune()
                    .build(ResourceKey.create(Registries.ENTITY_TYPE,
                            Identifier.fromNamespaceAndPath("voidrelic", "void_echo"))));

    /**
     * Tear type with a 1 by 1 box, tracked within 32 chunks and updated only every 20 ticks; like
     * the echo it is fire immune and cannot be summoned.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<VoidTearEntity>> VOID_TEAR =
            ENTITIES.register("void_tear", () -> EntityType.Builder
                    .of(VoidTearEntity::new, MobCategory.MISC)
                    .sized(1.0F, 1.0F)
                    .clientTrackingRange(32)
                    .updateInterval(20)
                    .noSummon()
                    .fireImmune()
                    .build(ResourceKey.create(Registries.ENTITY_TYPE,
                            Identifier.fromNamespaceAndPath("voidrelic", "void_tear"))));

    private ModEntities() {
    }
}
