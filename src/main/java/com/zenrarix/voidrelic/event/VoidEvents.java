package com.zenrarix.voidrelic.event;

import com.zenrarix.voidrelic.Config;
import com.zenrarix.voidrelic.network.VoidEventPayload;
import com.zenrarix.voidrelic.sound.ModSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * Periodic world events, all sharing one heartbeat on the overworld's
 * tick, with their state in the overworld's saved data.
 */
@EventBusSubscriber(modid = "voidrelic")
public final class VoidEvents {

    /** Events are only scheduled in the overworld. */
    private static final LevelMatcher SCHEDULED_IN = level -> level.dimension() == Level.OVERWORLD;

    private VoidEvents() {
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Fires for every level; all but the overworld are ignored.
        if (!(event.getLevel() instanceof ServerLevel level) || !SCHEDULED_IN.matches(level)) return;

        VoidEventState state = VoidEventState.of(level);
        if (state.idle()) {
            considerStarting(level, state);
            // Returning here means a newly started event neither ticks nor counts down until the
            // next tick.
            return;
        }

        VoidEventType active = state.active();
        if (active != null) {
            // Effects run before the countdown, so they still run on the final tick.
            tickActive(level, active);
        }

        if (state.countDown()) {
            finish(level, state);
        }
    }

    private static void considerStarting(ServerLevel level, VoidEventState state) {
        long now = level.getGameTime();
        // nextAttempt defaults to 0, so a fresh save tries on its first overworld tick.
        if (now < state.nextAttempt()) return;

        // The clock restarts whether or not anything comes of it.
        state.setNextAttempt(now + Config.EVENT_INTERVAL_TICKS.get());

        // This check comes after the clock is set, so attempts stay spaced by the interval even
        // while disabled or empty.
        if (!Config.EVENTS_ENABLED.get() || level.players().isEmpty()) return;

        VoidEventType chosen = pick(level);
        if (chosen == null) return;

        // A heralded event gets the Hush first, with the chosen event
        // queued behind it.
        if (chosen.heralded() && Config.EVENT_HUSH.get()) {
            start(level, state, VoidEventType.HUSH, VoidEventType.HUSH.duration(), chosen);
        } else {
            start(level, state, chosen, chosen.duration(), null);
        }
    }

    private static @Nullable VoidEventType pick(ServerLevel level) {
        // The Hush is never picked on its own; it only goes before
        // heralded events.
        List<VoidEventType> eligible = new ArrayList<>(VoidEventType.values().length);
        for (VoidEventType type : VoidEventType.values()) {
            if (type != VoidEventType.HUSH && type.eligible(level)) {
                eligible.add(type);
            }
        }
        if (eligible.isEmpty()) return null;
        // Uniform among the eligible types. None eligible means no event until the next attempt.
        return eligible.get(level.getRandom().nextInt(eligible.size()));
    }

    private static void start(ServerLevel level, VoidEventState state,
                              VoidEventType type, int duration, @Nullable VoidEventType announcing) {
        // State is set first, so broadcast, onStart and isActive all see the new event.
        state.begin(type, duration, announcing);
        broadcast(level, type, duration);
        VoidEventHooks.onStart(level, type);

        // Announced in chat, except for the Hush.
        if (Config.EVENT_ANNOUNCE.get() && type != VoidEventType.HUSH) {
            for (ServerPlayer player : level.players()) {
                player.sendSystemMessage(Component.translatable(type.messageKey())
                        .withStyle(ChatFormatting.LIGHT_PURPLE));
            }
        }
    }

    private static void finish(ServerLevel level, VoidEventState state) {
        // Read both values before clear wipes them.
        VoidEventType ended = state.active();
        VoidEventType next = state.heralding();

        if (ended != null) {
            // onEnd runs before clear, while the state still names the ending event.
            VoidEventHooks.onEnd(level, ended);
        }
        state.clear();

        if (next != null) {
            // Started with no event queued, so the chain is only ever one deep. The start's own
            // broadcast replaces the client's view, so no "none" is sent in between.
            start(level, state, next, next.duration(), null);
        } else {
            broadcast(level, null, 0);
        }
    }

    private static void tickActive(ServerLevel level, VoidEventType type) {
        VoidEventHooks.tick(level, type);
    }

    // ------------------------------------------------------------------
    // Broadcasting to players
    // ------------------------------------------------------------------

    /** Tell every player in the level which event is running. */
    public static void broadcast(ServerLevel level, @Nullable VoidEventType type, int duration) {
        VoidEventPayload payload = VoidEventPayload.of(type, duration);
        // Only players in this level are told. Others get the state through sync.
        for (ServerPlayer player : level.players()) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }

    /** Send a player the current event, or none when they are outside the overworld. */
    public static void sync(ServerPlayer player) {
        // Outside the overworld, players are told nothing is running.
        if (!(player.level() instanceof ServerLevel level) || !SCHEDULED_IN.matches(level)) {
            PacketDistributor.sendToPlayer(player, VoidEventPayload.of(null, 0));
            return;
        }
        VoidEventState state = VoidEventState.of(level);
        PacketDistributor.sendToPlayer(player, VoidEventPayload.of(state.active(), state.remaining()));
    }

    // ------------------------------------------------------------------
    // Queries and controls
    // ------------------------------------------------------------------

    /** The event running in this level right now, if any. */
    public static @Nullable VoidEventType active(ServerLevel level) {
        return VoidEventState.of(level).active();
    }

    /** Whether a given event is the one running right now. */
    public static boolean isActive(ServerLevel level, VoidEventType type) {
        // While the Hush runs ahead of a queued event, this is true for the Hush and false for the
        // queued one.
        return VoidEventState.of(level).active() == type;
    }

    /**
     * Force an event to begin now. Preempts whatever was running,
     * rather than queueing behind it.
     */
    public static void force(ServerLevel level, VoidEventType type) {
        VoidEventState state = VoidEventState.of(level);
        if (!state.idle()) {
            // The running event's onEnd cleanup runs first; an event it heralded is dropped, not started.
            VoidEventHooks.onEnd(level, state.active());
            state.clear();
        }
        start(level, state, type, type.duration(), null);
    }

    /** Bring whatever is in progress to an end. */
    public static void stop(ServerLevel level) {
        VoidEventState state = VoidEventState.of(level);
        VoidEventType ended = state.active();
        if (ended == null) return;

        VoidEventHooks.onEnd(level, ended);
        state.clear();
        broadcast(level, null, 0);
    }

    /** The surge sound, played at a player's position. */
    static void herald(ServerLevel level, ServerPlayer near) {
        // A null player sends the sound to everyone in range, including near.
        level.playSound(null, near.getX(), near.getY(), near.getZ(), ModSounds.EVENT_SURGE.get(),
                SoundSource.AMBIENT, 0.9F, 1.0F);
    }

    @FunctionalInterface
    private interface LevelMatcher {
        boolean matches(ServerLevel level);
    }
}
