package com.zenrarix.voidrelic.event;

import com.zenrarix.voidrelic.Config;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The Mirrors event needs something for void echoes to play back: each
 * player's position, recorded once in a while, so an echo can walk a
 * path the player actually took.
 *
 * So this is a position recorder. A small deque per player, sampled
 * every few seconds, capped in length, kept in memory only.
 *
 * {@link #recall} hands back a fragment of that record: a handful of
 * consecutive points that starts near the player and covers some ground.
 */
@EventBusSubscriber(modid = "voidrelic")
public final class EchoTracks {

    /** Ticks between recorded positions: one every three seconds. */
    private static final int SAMPLE = 60;

    /** Recorded positions kept per player; older steps fall away from the front. */
    private static final int HISTORY = 400;

    /** Points in one walk handed to an echo. */
    private static final int WALK = 8;

    /** A sampled window must have covered some ground, or an echo would stand still while a player did not. */
    private static final double MIN_TRAVEL = 6.0;

    /** How far from the player a remembered walk may start. */
    private static final double NEARBY = 26.0;

    /**
     * Keyed by UUID alone, so one deque holds samples from whichever level the player stood in. An
     * entry stays until forget removes it.
     */
    private static final Map<UUID, Deque<Vec3>> TRACKS = new ConcurrentHashMap<>();

    private EchoTracks() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // The tick fires on both sides; only the server records. Nothing is recorded while the
        // Mirrors event is switched off in config.
        if (player.level().isClientSide() || !Config.EVENT_MIRRORS.get()) return;
        // tickCount belongs to the entity, so each player samples on their own phase rather than
        // all on the same tick.
        if (player.tickCount % SAMPLE != 0) return;

        Deque<Vec3> track = TRACKS.computeIfAbsent(player.getUUID(), id -> new ArrayDeque<>());
        track.addLast(player.position());
        // 400 samples at 60 ticks apiece keep the last 24000 ticks, about twenty minutes of
        // movement.
        while (track.size() > HISTORY) {
            track.removeFirst();
        }
    }

    /**
     * Let go of what is kept of a player. Their walking is not kept in a
     * saved file; none of this is.
     */
    public static void forget(Player player) {
        TRACKS.remove(player.getUUID());
    }

    /**
     * A recorded walk an echo can follow: a slice a player actually
     * passed through, its first point within reach of them now. Empty
     * when no slice starts close enough or covers enough ground.
     */
    public static List<Vec3> recall(ServerPlayer player) {
        Deque<Vec3> track = TRACKS.get(player.getUUID());
        if (track == null || track.size() < WALK) return List.of();

        // A copy, so the slices below are views of this list and never of the live deque.
        List<Vec3> points = new ArrayList<>(track);
        Vec3 here = player.position();

        // Start the scan somewhere arbitrary - otherwise echoes always appear to walk the same first leg.
        List<Integer> offsets = new ArrayList<>();
        // Every start index that still leaves WALK points after it. For example, 400 points give
        // 393 starts.
        for (int i = 0; i + WALK <= points.size(); i++) offsets.add(i);
        // Seeded from the player's own random source, so the order follows that player's random
        // stream.
        Collections.shuffle(offsets, new Random(player.getRandom().nextLong()));

        for (int start : offsets) {
            List<Vec3> slice = points.subList(start, start + WALK);
            // distanceTo is the full 3D distance, so height difference counts toward NEARBY.
            if (slice.getFirst().distanceTo(here) > NEARBY) continue;

            double travelled = 0.0;
            // Path length summed over the 7 legs rather than start-to-end distance, so pacing back
            // and forth still counts as ground covered.
            for (int i = 1; i < slice.size(); i++) {
                travelled += slice.get(i).distanceTo(slice.get(i - 1));
            }
            // Copied so the echo holds no view into points.
            if (travelled >= MIN_TRAVEL) return List.copyOf(slice);
        }

        return List.of();
    }

    /**
     * Whether any player on this level has been recorded enough for a
     * walk to exist. The Mirrors event will not begin without one.
     */
    public static boolean anyHistory(ServerLevel level) {
        for (ServerPlayer player : level.players()) {
            Deque<Vec3> track = TRACKS.get(player.getUUID());
            // Uses the same size test as recall but checks neither start distance nor travel, so
            // recall can still come back empty afterwards.
            if (track != null && track.size() >= WALK) return true;
        }
        return false;
    }
}
