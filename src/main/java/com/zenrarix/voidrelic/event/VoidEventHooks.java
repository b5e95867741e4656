package com.zenrarix.voidrelic.event;

import com.zenrarix.voidrelic.ModTags;
import com.zenrarix.voidrelic.entity.ModEntities;
import com.zenrarix.voidrelic.entity.VoidEchoEntity;
import com.zenrarix.voidrelic.entity.VoidTearEntity;
import com.zenrarix.voidrelic.particle.VoidEffects;
import com.zenrarix.voidrelic.sound.ModSounds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * What each event begins, continues, and leaves behind - everything that
 * varies by kind leans in here behind one switch rather than sprouting
 * its own tick loop.
 */
final class VoidEventHooks {

    /** The heartbeat: event effects run once every four ticks. */
    private static final int CADENCE = 4;

    /** Horizontal reach of the Wisp Night column search around a player. */
    private static final int WISP_RANGE = 30;

    /** How far below the surface a column is searched for buried blocks. */
    private static final int WISP_DEPTH = 34;

    /** Columns examined per player per pass. */
    private static final int WISP_COLUMNS = 14;

    /** Echoes one player's surroundings will bear at once. */
    private static final int ECHO_LIMIT = 3;

    /** One chance in this, per player per beat, that someone glimpses their own walking. */
    private static final int ECHO_ODDS = 40;

    private VoidEventHooks() {
    }

    /**
     * The Tear is opened once, before the per-player loop, so there is one Tear per start and not
     * one per player.
     */
    static void onStart(ServerLevel level, VoidEventType type) {
        if (type == VoidEventType.THE_TEAR) {
            openTear(level);
        }
        for (ServerPlayer player : level.players()) {
            switch (type) {
                // Each player hears the surge at their own position, quieter and lower-pitched
                // than the herald sound.
                case HUSH -> level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        ModSounds.EVENT_SURGE.get(), SoundSource.AMBIENT, 0.7F, 0.8F);
                case THE_TEAR -> VoidEvents.herald(level, player);
                default -> {
                }
            }
        }
    }

    static void onEnd(ServerLevel level, VoidEventType type) {
        if (type == VoidEventType.THE_TEAR) {
            // Every Void Tear in the level is discarded, whatever opened it.
            for (VoidTearEntity tear : level.getEntities(ModEntities.VOID_TEAR.get(), t -> true)) {
                tear.discard();
            }
        }
    }

    /** Open a Tear a way off the first player, far enough to have to travel to. */
    private static void openTear(ServerLevel level) {
        // Only the first player in the level's list anchors the Tear; with nobody present no Tear
        // is opened.
        ServerPlayer anchor = level.players().isEmpty() ? null : level.players().getFirst();
        if (anchor == null) return;

        VoidTearEntity tear = ModEntities.VOID_TEAR.get().create(level, EntitySpawnReason.EVENT);
        if (tear == null) return;

        // Its lifetime matches the event's 4800 ticks, so it runs out on its own even if onEnd
        // does not remove it.
        tear.setLifetime(VoidEventType.THE_TEAR.duration());
        // Off to the side of the player and high overhead.
        tear.setPos(anchor.getX() + 70.0, anchor.getY() + 115.0, anchor.getZ() + 70.0);
        level.addFreshEntity(tear);
    }

    static void tick(ServerLevel level, VoidEventType type) {
        // One beat every 4 game ticks means five per second. Every per-player chance below is
        // rolled per beat.
        if (level.getGameTime() % CADENCE != 0) return;

        for (ServerPlayer player : level.players()) {
            // There is no default branch, so a new type without a case here runs no per-beat
            // effect.
            switch (type) {
                case HUSH -> hush(level, player);
                case WISP_NIGHT -> wispNight(level, player);
                case ESSENCE_RAIN -> essenceRain(level, player);
                case THE_TEAR -> tear(level, player);
                case MIRRORS -> mirrors(level, player);
            }
        }
    }

    // ------------------------------------------------------------------
    // The Hush: motes drifting around the player
    // ------------------------------------------------------------------

    /** One mote, now and then, somewhere around the player. */
    private static void hush(ServerLevel level, ServerPlayer player) {
        RandomSource random = level.getRandom();
        // One beat in six gives about one mote per 24 ticks per player.
        if (random.nextInt(6) != 0) return;

        // A 22-block square centred on the player (±11), from feet height to 6 above.
        double x = player.getX() + (random.nextDouble() - 0.5) * 22.0;
        double y = player.getY() + random.nextDouble() * 6.0;
        double z = player.getZ() + (random.nextDouble() - 0.5) * 22.0;
        // With a count of 0, vanilla treats the three offsets as a motion vector scaled by speed,
        // so the mote drifts slowly downward.
        level.sendParticles(VoidEffects.mote(), x, y, z, 0, 0.0, -0.004, 0.0, 1.0);
    }

    // ------------------------------------------------------------------
    // Wisp Night: wisps rising where something is buried
    // ------------------------------------------------------------------

    private static void wispNight(ServerLevel level, ServerPlayer player) {
        RandomSource random = level.getRandom();
        BlockPos centre = player.blockPosition();

        for (int i = 0; i < WISP_COLUMNS; i++) {
            // Offsets run from -WISP_RANGE to WISP_RANGE - 1, -30 to 29.
            int x = centre.getX() + random.nextInt(WISP_RANGE * 2) - WISP_RANGE;
            int z = centre.getZ() + random.nextInt(WISP_RANGE * 2) - WISP_RANGE;
            // Skips columns in unloaded chunks, so the heightmap and block reads below never touch
            // one.
            if (!level.isLoaded(new BlockPos(x, level.getMinY() + 1, z))) continue;

            // The heightmap ignores leaves, so wisps rise from the ground under trees and not from
            // the canopy.
            int surface = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            int richness = buriedWorth(level, x, z, surface);
            if (richness <= 0) {
                // Ground that holds nothing still gives off a faint wisp
                // now and then.
                if (random.nextInt(5) == 0) {
                    raise(level, x, surface, z, 1);
                }
                continue;
            }

            // The richer the ground, the more it carries up.
            raise(level, x, surface, z, Math.min(4, 1 + richness));
        }
    }

    /** How many revealing blocks lie under a column, counted up to four. */
    private static int buriedWorth(ServerLevel level, int x, int z, int surface) {
        int found = 0;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // The scan runs at most WISP_DEPTH blocks down and never below one above the world's
        // minimum height.
        int floor = Math.max(level.getMinY() + 1, surface - WISP_DEPTH);
        for (int y = surface - 1; y >= floor; y--) {
            cursor.set(x, y, z);
            BlockState state = level.getBlockState(cursor);
            if (state.isAir() || !state.is(ModTags.Blocks.WISP_REVEALS)) continue;
            // Stops at four, since raise never uses more.
            if (++found >= 4) break;
        }
        return found;
    }

    /** Wisps rising from the surface of a ground column. */
    private static void raise(ServerLevel level, int x, int surface, int z, int count) {
        RandomSource random = level.getRandom();
        for (int i = 0; i < count; i++) {
            double px = x + random.nextDouble();
            double pz = z + random.nextDouble();
            level.sendParticles(VoidEffects.wisp(),
                    px, surface + 0.1, pz, 0,
                    0.0, 0.02 + random.nextDouble() * 0.02, 0.0, 1.0);
        }
    }

    // ------------------------------------------------------------------
    // Essence Rain: wisps falling with the rain
    // ------------------------------------------------------------------

    /** Wisps falling from a little above the ground somewhere near the player. */
    private static void essenceRain(ServerLevel level, ServerPlayer player) {
        RandomSource random = level.getRandom();
        BlockPos centre = player.blockPosition();

        // Ten wisps per player per beat, within ±15 blocks (-15 to 14).
        for (int i = 0; i < 10; i++) {
            int x = centre.getX() + random.nextInt(30) - 15;
            int z = centre.getZ() + random.nextInt(30) - 15;
            if (!level.isLoaded(new BlockPos(x, level.getMinY() + 1, z))) continue;

            // This heightmap includes leaves and fluids, so wisps start above treetops and water
            // surfaces.
            int surface = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
            // Spawned 3 to 10 blocks above that surface and sent down at 0.45 per tick.
            double y = surface + 3.0 + random.nextDouble() * 7.0;
            level.sendParticles(VoidEffects.wisp(),
                    x + random.nextDouble(), y, z + random.nextDouble(),
                    0, 0.0, -0.45, 0.0, 1.0);
        }
    }

    // ------------------------------------------------------------------
    // The Tear: light falling around the player
    // ------------------------------------------------------------------

    /**
     * Now and then, a column of motes dropping from high up somewhere
     * around the player, ending in an impact on the ground.
     */
    private static void tear(ServerLevel level, ServerPlayer player) {
        RandomSource random = level.getRandom();
        // One beat in 24, so roughly one falling column per player every 96 ticks.
        if (random.nextInt(24) != 0) return;

        double angle = random.nextDouble() * Math.PI * 2.0;
        // A ring 14 to 32 blocks from the player, never right on top of them.
        double distance = 14.0 + random.nextDouble() * 18.0;
        double x = player.getX() + Math.cos(angle) * distance;
        double z = player.getZ() + Math.sin(angle) * distance;

        // Skip spots that are not loaded.
        BlockPos ground = BlockPos.containing(x, 0, z);
        if (!level.isLoaded(ground)) return;

        int surface = level.getHeight(Heightmap.Types.MOTION_BLOCKING, ground.getX(), ground.getZ());

        double top = surface + 26.0;
        // 12 motes spaced 1.6 blocks apart fill the span from 26 down to 8.4 blocks above the
        // surface.
        for (int i = 0; i < 12; i++) {
            level.sendParticles(VoidEffects.mote(), x, top - i * 1.6, z, 0,
                    0.0, -0.6, 0.0, 1.0);
        }

        VoidEffects.impact(level, x, surface + 0.2, z);
    }

    // ------------------------------------------------------------------
    // The Mirrors: echoes replaying a player's own walks
    // ------------------------------------------------------------------

    /**
     * Now and then, near a player, a void echo appears and replays a
     * path that player actually walked ({@link EchoTracks}), rather
     * than a random walk - the player meets their own footsteps.
     */
    private static void mirrors(ServerLevel level, ServerPlayer player) {
        // One beat in 40 gives about one attempt per player every 160 ticks.
        if (level.getRandom().nextInt(ECHO_ODDS) != 0) return;

        AABB near = player.getBoundingBox().inflate(32.0);
        // Echoes are counted within 32 blocks whoever they follow, so players standing close
        // together share the limit of three.
        if (level.getEntitiesOfClass(VoidEchoEntity.class, near).size() >= ECHO_LIMIT) return;

        // No recorded walk near this player yet: nothing to play back.
        List<Vec3> walk = EchoTracks.recall(player);
        if (walk.isEmpty()) return;

        VoidEchoEntity echo = ModEntities.VOID_ECHO.get().create(level, EntitySpawnReason.EVENT);
        if (echo == null) return;

        // The echo receives the walk before it is added, so it is not added without a path.
        echo.follow(walk);
        level.addFreshEntity(echo);

        Vec3 at = walk.getFirst();
        // A positive count makes the offsets a spread, putting a puff of 12 motes at the walk's
        // first point.
        level.sendParticles(VoidEffects.mote(), at.x, at.y + 1.0, at.z, 12, 0.3, 0.8, 0.3, 0.02);
    }
}
