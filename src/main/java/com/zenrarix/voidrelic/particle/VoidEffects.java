package com.zenrarix.voidrelic.particle;

import com.zenrarix.voidrelic.sound.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Named recipes for all the effects the relic makes, so the relic code reads as "what happens" rather than "how many particles".
 *
 * <p>
 * Particles are sent from the server, so everyone in range sees them; sounds play alongside.
 */
public final class VoidEffects {
    private VoidEffects() {}

    /**
     * Sound volumes used by the effects below: BIG for the ascension and ultimate bursts, SMALL
     * for the aura switch.
     */
    private static final float BIG = 1.1F;
    private static final float SMALL = 0.7F;

    /**
     * Ascension burst: stacked runes, a cloud of motes and wisps, and a sound.
     */
    public static void ascend(ServerLevel level, Vec3 at) {
        // Three runes stacked upward above the position.
        for (int i = 0; i < 3; i++) {
            // Count 1 with zero spread and speed puts each rune exactly in place, at 0.35, 0.9 and
            // 1.45 blocks above the position.
            level.sendParticles(rune(), at.x, at.y + 0.35 + i * 0.55, at.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
        level.sendParticles(mote(), at.x, at.y + 0.6, at.z, 90, 0.9, 1.1, 0.9, 0.14);
        level.sendParticles(wisp(), at.x, at.y + 0.2, at.z, 45, 0.7, 0.3, 0.7, 0.05);
        level.playSound(null, at.x, at.y, at.z, ModSounds.EVENT_ASCEND.get(), SoundSource.PLAYERS, BIG, 1.0F);
    }

    /**
     * Burst for the ultimate, its spread scaled by the radius.
     */
    public static void ultimate(ServerLevel level, Vec3 at, int radius) {
        level.sendParticles(rune(), at.x, at.y + 1.0, at.z, 1, 0.0, 0.0, 0.0, 0.0);
        // Horizontal spread is 0.3 per block of radius, so a radius of 10 scatters the motes about
        // 3 blocks either way.
        level.sendParticles(mote(), at.x, at.y + 1.0, at.z, 160, radius * 0.3, 1.6, radius * 0.3, 0.55);
        level.playSound(null, at.x, at.y, at.z, ModSounds.EVENT_ULTIMATE.get(), SoundSource.PLAYERS, BIG, 1.0F);
    }

    /**
     * A block being eaten: a mote is sent from the block's centre toward the given point.
     */
    public static void absorb(ServerLevel level, BlockPos pos, Vec3 towards) {
        double cx = pos.getX() + 0.5;
        double cy = pos.getY() + 0.5;
        double cz = pos.getZ() + 0.5;

        // The speed is fixed rather than proportional to distance. The delta is normalised to
        // length 0.06, and the 0.6 speed argument turns that into 0.036 blocks per tick.
        Vec3 delta = towards.subtract(cx, cy, cz);
        double distance = delta.length();
        // Below 0.01 blocks the mote stays still, so there is no division by a near-zero distance.
        Vec3 velocity = distance < 0.01 ? Vec3.ZERO : delta.scale(0.06 / distance);

        // With count 0 the offset acts as the particle's velocity, scaled by the last argument.
        level.sendParticles(mote(), cx, cy, cz, 0, velocity.x, velocity.y, velocity.z, 0.6);
        // A faint shell of motes around the block.
        level.sendParticles(mote(), cx, cy, cz, 2, 0.22, 0.22, 0.22, 0.01);
    }

    /**
     * The aura switch: a sound and a ground ring whose motes rise when it opens and sink when it closes.
     */
    public static void aura(ServerLevel level, Entity who, boolean opening) {
        Vec3 c = who.position();
        level.playSound(null, c.x, c.y, c.z,
                opening ? ModSounds.EVENT_AURA_ON.get() : ModSounds.EVENT_AURA_OFF.get(), SoundSource.PLAYERS, SMALL, 1.0F);

        // Opening gives 14 motes rising at 0.045. Closing gives 8 motes sinking at -0.02.
        ring(level, mote(), c, opening ? 14 : 8, opening ? 0.045 : -0.02);
    }

    public static void discover(ServerLevel level, Entity who) {
        Vec3 c = who.position();
        level.playSound(null, c.x, c.y, c.z, ModSounds.EVENT_DISCOVER.get(), SoundSource.PLAYERS, 0.5F, 1.0F);

        ring(level, wisp(), c, 9, 0.05);
    }

    /**
     * A small ring of particles around the given position. The golden-angle step spreads the points evenly, so the ring
     * reads as a cloud rather than a stamped circle.
     */
    private static void ring(ServerLevel level, ParticleOptions type, Vec3 at, int count, double rise) {
        for (int i = 0; i < count; i++) {
            // 2.39996 radians is the golden angle, about 137.5 degrees, so no two points line up
            // however many are drawn.
            double angle = i * 2.39996;
            // The radius cycles through 0.75, 0.91 and 1.07.
            double radius = 0.75 + (i % 3) * 0.16;
            double x = at.x + Math.cos(angle) * radius;
            double z = at.z + Math.sin(angle) * radius;
            // With count 0 the offsets are the velocity: a 0.012 outward drift plus the vertical
            // rise.
            level.sendParticles(type, x, at.y + 0.08, z, 0, Math.cos(angle) * 0.012, rise, Math.sin(angle) * 0.012, 1.0);
        }
    }

    /**
     * The relic striking - a small burst of motes where it impacted and a quiet, high-pitched sound.
     */
    public static void impact(ServerLevel level, double x, double y, double z) {
        level.sendParticles(mote(), x, y, z, 26, 0.5, 0.12, 0.5, 0.24);
        // This reuses the ultimate sound, played quieter and at pitch 1.5.
        level.playSound(null, x, y, z, ModSounds.EVENT_ULTIMATE.get(), SoundSource.AMBIENT, 0.35F, 1.5F);
    }

    public static ParticleOptions mote() {
        return ModParticles.VOID_MOTE.get();
    }

    public static ParticleOptions wisp() {
        return ModParticles.ESSENCE_WISP.get();
    }

    public static ParticleOptions rune() {
        return ModParticles.VOID_RUNE.get();
    }
}
