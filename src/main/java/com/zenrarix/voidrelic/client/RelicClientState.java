package com.zenrarix.voidrelic.client;

import com.zenrarix.voidrelic.network.RelicWornPayload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;

/**
 * Which entities this client knows to be wearing the relic, and at which tier.
 *
 * Filled from {@link RelicWornPayload}; an entry stays until a packet says the
 * relic is no longer worn or {@link #clear()} is called.
 */
public final class RelicClientState {

    /** Entity id to tier. */
    private static final Map<Integer, Integer> WEARERS = new ConcurrentHashMap<>();

    private RelicClientState() {
    }

    /**
     * The map is concurrent, so packets may be applied on a different thread from the render-state
     * reads.
     */
    public static void accept(RelicWornPayload payload) {
        if (payload.worn()) {
            // put overwrites, so a repeat packet for the same entity updates its tier.
            WEARERS.put(payload.entityId(), payload.tier());
        } else {
            // Removing an id that was never stored does nothing.
            WEARERS.remove(payload.entityId());
        }
    }

    /** True for an entity this client knows to be wearing the relic. */
    public static boolean wearsRelic(AvatarRenderState state) {
        return WEARERS.containsKey(state.id);
    }

    /** The wearer's tier, or 0 when unknown. */
    public static int tierOf(AvatarRenderState state) {
        // 0 also results when the entity is not in the map at all.
        return WEARERS.getOrDefault(state.id, 0);
    }

    /** Forgets every wearer. */
    public static void clear() {
        WEARERS.clear();
    }
}
