/*
 * Applies status effects, fire, damage and particles to living entities in the mod's essence or
 * void fuel fluids, on the server only. The handler runs after each entity tick and only acts on
 * every fifth tick. It picks one branch through isTouching, which checks the fluid in the feet
 * block and then in the eye block. Both tags are public, and FluidMotion also uses them to choose
 * its movement rules.
 */
package com.zenrarix.voidrelic.fluid;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Contact effects. Every five ticks, a living entity whose feet or eyes are in a
 * fluid carrying one of the tags gets that fluid's effects. Fluids are matched
 * through FluidState#is(tag), so the flowing variants count too.
 */
@EventBusSubscriber(modid = "voidrelic")
public final class EssenceContactEffects {

    /**
     * FluidMotion.isInside reads these same tags, so the fluids a tag lists decide movement there
     * as well as the effects here.
     */
    public static final TagKey<Fluid> ESSENCE_TAG = TagKey.create(
            Registries.FLUID, Identifier.fromNamespaceAndPath("voidrelic", "essence"));
    public static final TagKey<Fluid> VOID_FUEL_TAG = TagKey.create(
            Registries.FLUID, Identifier.fromNamespaceAndPath("voidrelic", "void_fuel"));

    /**
     * The duration is 60 ticks, or three seconds. Checks come every 5 ticks, so each effect is
     * renewed long before it could lapse and stays on while contact lasts.
     */
    private static final int EFFECT_DURATION = 60;
    /**
     * This must stay a multiple of 5, because only ticks that pass the five-tick gate reach this
     * test. With 40, the saturation is granted on every eighth check.
     */
    private static final int SATURATION_INTERVAL = 40;
    private static final int BURN_SECONDS = 15;
    /**
     * At four checks per second this comes to at most 16 damage per second of contact, before any
     * reductions.
     */
    private static final float FUEL_DAMAGE = 4.0F;      /// 2 hearts per contact check

    private EssenceContactEffects() {}

    @SubscribeEvent
    static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity entity)) return;
        Level level = entity.level();
        // Client ticks are skipped so effects and damage are applied once, by the server. The
        // modulo uses the entity's own tick counter, so different entities are checked on
        // different ticks.
        if (level.isClientSide() || entity.tickCount % 5 != 0) return;

        /// Essence takes precedence when both fluids are touched.
        if (isTouching(entity, ESSENCE_TAG)) {
            essence(entity, level);
        } else if (isTouching(entity, VOID_FUEL_TAG)) {
            voidFuel(entity, level);
        }
    }

    private static void essence(LivingEntity entity, Level level) {
        // The flags mean ambient, no particles and icon shown. Blindness and weakness use the same
        // flags.
        entity.addEffect(new MobEffectInstance(
                MobEffects.GLOWING, EFFECT_DURATION, 0, true, false, true));
        // Burning entities are put out on every check, including fire started earlier by void
        // fuel.
        if (entity.isOnFire()) {
            entity.clearFire();
        }
        if (entity.tickCount % SATURATION_INTERVAL == 0) {
            // A saturation effect lasting one tick gives one small food top-up per 40 ticks.
            entity.addEffect(new MobEffectInstance(
                    MobEffects.SATURATION, 1, 0, true, false, false));
        }
        // Tick counts divisible by 10 fall on every second check, which halves the particle rate.
        if (level instanceof ServerLevel serverLevel && entity.tickCount % 10 == 0) {
            serverLevel.sendParticles(ParticleTypes.END_ROD,
                    entity.getX(), entity.getY() + 0.4, entity.getZ(),
                    2, 0.25, 0.3, 0.25, 0.01);
        }
    }

    private static void voidFuel(LivingEntity entity, Level level) {
        entity.addEffect(new MobEffectInstance(
                MobEffects.BLINDNESS, EFFECT_DURATION, 0, true, false, true));
        entity.addEffect(new MobEffectInstance(
                MobEffects.WEAKNESS, EFFECT_DURATION, 1, true, false, true));
        // This is re-applied on every check, so the burn is kept topped up to 15 seconds and only
        // runs down after the entity leaves the fuel.
        entity.igniteForSeconds(BURN_SECONDS);

        if (level instanceof ServerLevel serverLevel) {
            // It uses the lava damage source, so anything that resists or ignores lava damage is
            // treated the same way here.
            entity.hurtServer(serverLevel, level.damageSources().lava(), FUEL_DAMAGE);
            if (entity.tickCount % 10 == 0) {
                serverLevel.sendParticles(ParticleTypes.SMOKE,
                        entity.getX(), entity.getY() + 0.4, entity.getZ(),
                        3, 0.25, 0.3, 0.25, 0.01);
            }
        }
    }

    /**
     * The feet cell covers shallow contact, the eye cell covers submersion.
     */
    private static boolean isTouching(LivingEntity entity, TagKey<Fluid> tag) {
        Level level = entity.level();
        BlockPos feet = entity.blockPosition();
        if (matches(level.getFluidState(feet), tag)) return true;

        // The eye cell is only looked up when it differs from the feet cell. For short entities
        // both fall in the same block, and a second lookup would repeat the first.
        BlockPos eyes = BlockPos.containing(entity.getX(), entity.getEyeY(), entity.getZ());
        return !eyes.equals(feet) && matches(level.getFluidState(eyes), tag);
    }

    private static boolean matches(FluidState state, TagKey<Fluid> tag) {
        // Empty fluid states are rejected before the tag test.
        return !state.isEmpty() && state.is(tag);
    }
}
