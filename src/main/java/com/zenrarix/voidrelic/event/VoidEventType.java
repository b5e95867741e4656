package com.zenrarix.voidrelic.event;

import com.zenrarix.voidrelic.Config;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.StringRepresentable;

/**
 * The world events that can run, each with its duration in ticks and
 * whether the Hush goes before it.
 */
public enum VoidEventType implements StringRepresentable {

    /** Stops natural spawning while it runs; also goes before every heralded event. */
    HUSH("hush", 700, false) {
        @Override
        public boolean eligible(ServerLevel level) {
            // The Hush is never picked on its own, so this only matters to callers that ask
            // directly.
            return Config.EVENT_HUSH.get();
        }
    },
    /** Only begins around nightfall. */
    WISP_NIGHT("wisp_night", 11000, true) {
        @Override
        public boolean eligible(ServerLevel level) {
            // Reduces to time of day. The 12800 to 13600 window is 800 ticks, so an attempt has to
            // land in it.
            long time = level.getOverworldClockTime() % 24000L;
            return Config.EVENT_WISP_NIGHT.get() && time >= 12800 && time <= 13600;
        }
    },
    /**
     * Rain is checked only when picking; the event carries on if the rain stops.
     */
    ESSENCE_RAIN("essence_rain", 6000, true) {
        @Override
        public boolean eligible(ServerLevel level) {
            return Config.EVENT_ESSENCE_RAIN.get() && level.isRaining();
        }
    },
    THE_TEAR("the_tear", 4800, true) {
        @Override
        public boolean eligible(ServerLevel level) {
            return Config.EVENT_TEAR.get();
        }
    },
    /** Needs darkness and somewhere to walk: echoes replaying recorded paths cannot begin in a world nobody has been walking yet. */
    MIRRORS("mirrors", 3600, true) {
        @Override
        public boolean eligible(ServerLevel level) {
            return Config.EVENT_MIRRORS.get()
                    && level.isDarkOutside() && EchoTracks.anyHistory(level);
        }
    };

    private final String name;
    private final int duration;
    private final boolean heralded;

    /**
     * name feeds the save format and both translation keys. Changing it leaves old saves idle and
     * orphans the lang entries.
     */
    VoidEventType(String name, int duration, boolean heralded) {
        this.name = name;
        this.duration = duration;
        this.heralded = heralded;
    }

    public abstract boolean eligible(ServerLevel level);

    /** How long the event lasts, in ticks. */
    public int duration() {
        return duration;
    }

    /** Whether this one is preceded by The Hush. */
    public boolean heralded() {
        return heralded;
    }

    /** Translation key of the chat line sent when the event starts. */
    public String messageKey() {
        return "message.voidrelic.event." + name;
    }

    /** Translation key of the event's title. */
    public String titleKey() {
        return "event.voidrelic." + name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
