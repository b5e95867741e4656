/*
 * Defines three client particle kinds that share one colour palette, each created through a static
 * provider that passes the spawn position into a SimpleAnimatedParticle subclass and ignores the
 * particle options. Mote and Wisp take the requested velocity and lose speed to friction, with
 * Wisp also rising under negative gravity and jittering sideways each tick. Rune ignores the
 * velocity and stays in place, turning by a fixed per-tick spin while its size eases up over its
 * life. None of them collide with blocks, and each one picks its sprite frame from its age.
 */
package com.zenrarix.voidrelic.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SimpleAnimatedParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * The Void's particles — motes, wisps and runes, all in the same palette so they read as one effect.
 */
public final class VoidParticles {

    /**
     * Packed 0xRRGGBB colours; every particle starts in MAGENTA or CYAN and fades toward CHROME as
     * it ages.
     */
    private static final int MAGENTA = 0xB734FF;
    private static final int CYAN = 0x48C8FF;
    private static final int CHROME = 0xDCE6FF;

    /**
     * No instances are made; the class only groups the nested particle types.
     */
    private VoidParticles() {}

    /** Magenta fleck, fading to chrome as it ages. */
    public static class Mote extends SimpleAnimatedParticle {
        Mote(ClientLevel level, double x, double y, double z, double dx, double dy, double dz,
                SpriteSet sprites) {
            // Gravity 0, so the mote moves only by its spawn velocity, which friction 0.88 shrinks
            // every tick: after 10 ticks about 0.28 of the starting speed remains.
            super(level, x, y, z, sprites, 0F);
            this.xd = dx;
            this.yd = dy;
            this.zd = dz;
            this.friction = 0.88F;
            this.hasPhysics = false;
            this.quadSize *= 0.62F;
            // nextInt(12) returns 0 to 11, so the lifetime is 16 to 27 ticks.
            this.lifetime = 16 + this.random.nextInt(12);
            setColor(MAGENTA);
            setFadeColor(CHROME);
            // Chooses the frame for age 0 so the particle has a sprite before its first tick.
            setSpriteFromAge(sprites);
        }

        public static ParticleProvider<SimpleParticleType> provider(SpriteSet sprites) {
            // The provider's random argument is not used; the particle draws its lifetime from its
            // own random.
            return (options, level, x, y, z, dx, dy, dz, random) ->
                    new Mote(level, x, y, z, dx, dy, dz, sprites);
        }
    }

    /** Rising cyan wisp that drifts sideways at random, fading to chrome. */
    public static class Wisp extends SimpleAnimatedParticle {
        Wisp(ClientLevel level, double x, double y, double z, double dx, double dy, double dz,
                SpriteSet sprites) {
            // Gravity -0.002 gives a steady upward acceleration, and the extra 0.012 below adds
            // lift even when dy is 0.
            super(level, x, y, z, sprites, -0.002F);
            this.xd = dx;
            this.yd = dy + 0.012;
            this.zd = dz;
            this.friction = 0.95F;
            this.hasPhysics = false;
            this.quadSize *= 0.55F;
            // Lives 26 to 41 ticks.
            this.lifetime = 26 + this.random.nextInt(16);
            setColor(CYAN);
            setFadeColor(CHROME);
            setSpriteFromAge(sprites);
        }

        @Override
        public void tick() {
            super.tick();
            // Applied after super.tick, so the nudge affects the next tick's move; each axis gets
            // a uniform push in [-0.00125, 0.00125), and friction 0.95 damps the accumulated
            // drift.
            this.xd += (this.random.nextDouble() - 0.5) * 0.0025;
            this.zd += (this.random.nextDouble() - 0.5) * 0.0025;
        }

        public static ParticleProvider<SimpleParticleType> provider(SpriteSet sprites) {
            return (options, level, x, y, z, dx, dy, dz, random) ->
                    new Wisp(level, x, y, z, dx, dy, dz, sprites);
        }
    }

    /** A stationary spinning sigil that grows over its lifetime. */
    public static class Rune extends SimpleAnimatedParticle {
        /**
         * Quad sizes at the start and end of life, blended in getQuadSize.
         */
        private static final float FROM = 0.35F;
        private static final float TO = 1.5F;

        /**
         * Roll change per tick in radians, fixed at spawn.
         */
        private final float spin;

        Rune(ClientLevel level, double x, double y, double z, SpriteSet sprites, RandomSource random) {
            super(level, x, y, z, sprites, 0F);
            this.xd = 0;
            this.yd = 0;
            this.zd = 0;
            this.hasPhysics = false;
            // Uses the provider's random rather than the particle's own: 26 to 33 ticks.
            this.lifetime = 26 + random.nextInt(8);
            setColor(MAGENTA);
            setFadeColor(CHROME);
            // Random starting angle in [0, 2π); oRoll is set to match so the first frame does not
            // interpolate from 0.
            this.roll = random.nextFloat() * Mth.TWO_PI;
            this.oRoll = this.roll;
            // Spin falls in [-0.045, 0.045) radians per tick, so runes turn either way at
            // different speeds.
            this.spin = (random.nextFloat() - 0.5F) * 0.09F;
            setSpriteFromAge(sprites);
        }

        @Override
        public void tick() {
            super.tick();
            // The previous roll is saved before the change so rendering can interpolate between
            // the two angles across partial ticks.
            this.oRoll = this.roll;
            this.roll += this.spin;
        }

        @Override
        public float getQuadSize(float partialTick) {
            // Quadratic ease-out on the clamped life fraction, replacing quadSize entirely:
            // halfway through, age 0.5 gives eased 0.75 and size 0.35 + 0.75 × 1.15 = 1.2125.
            float age = Mth.clamp((this.age + partialTick) / this.lifetime, 0F, 1F);
            float eased = 1F - (1F - age) * (1F - age);
            return Mth.lerp(eased, FROM, TO);
        }

        public static ParticleProvider<SimpleParticleType> provider(SpriteSet sprites) {
            return (options, level, x, y, z, dx, dy, dz, random) ->
                    new Rune(level, x, y, z, sprites, random);
        }
    }

}
