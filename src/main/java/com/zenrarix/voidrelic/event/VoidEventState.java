package com.zenrarix.voidrelic.event;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jspecify.annotations.Nullable;

/**
 * Which world event is running right now, which one waits behind it,
 * how long the current one has left, and when the next may be tried.
 *
 * Kept in the overworld's saved data so that a server that shuts down
 * mid-event is still mid-event when it comes back.
 */
public class VoidEventState extends SavedData {

    /**
     * Every field has a default, so a missing key loads as an idle state with the clock at 0.
     */
    public static final Codec<VoidEventState> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.optionalFieldOf("active", "").forGetter(s -> s.activeName()),
            Codec.INT.optionalFieldOf("remaining", 0).forGetter(s -> s.remaining),
            Codec.STRING.optionalFieldOf("heralding", "").forGetter(s -> s.heraldName()),
            Codec.LONG.optionalFieldOf("next_attempt", 0L).forGetter(s -> s.nextAttempt)
    ).apply(i, (active, remaining, heralding, nextAttempt) ->
            new VoidEventState(active, remaining, heralding, nextAttempt)));

    /**
     * VoidEventState::new supplies the empty state when a level has nothing saved under this id.
     */
    public static final SavedDataType<VoidEventState> TYPE =
            new SavedDataType<>(Identifier.fromNamespaceAndPath("voidrelic", "world_events"),
                    VoidEventState::new, CODEC);

    private @Nullable VoidEventType active;
    private int remaining;
    private @Nullable VoidEventType heralding;
    private long nextAttempt;

    public VoidEventState() {
    }

    private VoidEventState(String active, int remaining, String heralding, long nextAttempt) {
        // A name that matches no current type loads as null, leaving no event active or queued.
        this.active = byName(active);
        this.remaining = remaining;
        this.heralding = byName(heralding);
        this.nextAttempt = nextAttempt;
    }

    private static @Nullable VoidEventType byName(String name) {
        for (VoidEventType type : VoidEventType.values()) {
            if (type.getSerializedName().equals(name)) return type;
        }
        return null;
    }

    public static VoidEventState of(ServerLevel level) {
        // Each level has its own data storage; the scheduler only ever reads the overworld's.
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    // Written as serialized names so a renamed constant cannot corrupt a save.
    private String activeName() {
        return active == null ? "" : active.getSerializedName();
    }

    private String heraldName() {
        return heralding == null ? "" : heralding.getSerializedName();
    }

    public @Nullable VoidEventType active() {
        return active;
    }

    /** Set while the herald is on and the real event is waiting its turn. */
    public @Nullable VoidEventType heralding() {
        return heralding;
    }

    public int remaining() {
        return remaining;
    }

    public long nextAttempt() {
        return nextAttempt;
    }

    public boolean idle() {
        return active == null;
    }

    /** Begin an event; announcing, if given, is the event that follows once this one ends. */
    public void begin(VoidEventType type, int duration, @Nullable VoidEventType announcing) {
        this.active = type;
        this.remaining = duration;
        // Stored as the event queued behind this one; finish starts it when this one ends.
        this.heralding = announcing;
        setDirty(true);
    }

    /**
     * Returns true on the call that brings remaining to zero or below. For example, a 700-tick
     * Hush returns true on its 700th call. An idle state returns false and does not mark itself
     * dirty.
     */
    public boolean countDown() {
        if (active == null) return false;
        remaining--;
        setDirty(true);
        return remaining <= 0;
    }

    /**
     * The queued event is dropped too, so nothing follows a cleared event.
     */
    public void clear() {
        this.active = null;
        this.heralding = null;
        this.remaining = 0;
        setDirty(true);
    }

    public void setNextAttempt(long time) {
        this.nextAttempt = time;
        setDirty(true);
    }
}
