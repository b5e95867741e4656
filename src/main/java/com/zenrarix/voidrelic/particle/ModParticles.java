/*
 * Declares three simple particle types in a deferred register. They reach the particle registry
 * once PARTICLES is registered with the mod loader.
 */
package com.zenrarix.voidrelic.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's particle types; the client gives each a sprite set.
 */
public final class ModParticles {

    /**
     * The namespace is written out here rather than taken from a constant; LoadingTest expects
     * every entry to be under voidrelic.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "voidrelic");

    /**
     * The false argument is SimpleParticleType's override-limiter flag, which is left off for all
     * three types.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> VOID_MOTE =
            PARTICLES.register("void_mote", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ESSENCE_WISP =
            PARTICLES.register("essence_wisp", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> VOID_RUNE =
            PARTICLES.register("void_rune", () -> new SimpleParticleType(false));

    private ModParticles() {}
}
