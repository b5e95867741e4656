package com.zenrarix.voidrelic.client;

import com.zenrarix.voidrelic.event.VoidEventType;
import com.zenrarix.voidrelic.network.VoidEventPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.jspecify.annotations.Nullable;

/**
 * Tracks the current void event on the client and, during a hush, greys and
 * pulls in the fog.
 */
@EventBusSubscriber(modid = "voidrelic", value = Dist.CLIENT)
public final class VoidEventClient {

    /** Ticks the hush takes to fade in and out. */
    private static final int FADE = 60;

    /** The fog colour during a hush. */
    private static final float GREY_R = 0.29F;
    private static final float GREY_G = 0.30F;
    private static final float GREY_B = 0.33F;

    /** Far fog distance at full hush. */
    private static final float HUSH_FOG = 34.0F;

    /** The event the server last reported, and its remaining ticks. */
    private static @Nullable VoidEventType active;
    private static int remaining;

    private VoidEventClient() {
    }

    public static void accept(VoidEventPayload payload) {
        // Replaces any current event and restarts the local countdown from the server's value. A
        // null event clears it.
        active = payload.event();
        remaining = payload.remaining();
    }

    /** The active event, or null when there is none. */
    public static @Nullable VoidEventType active() {
        return active;
    }

    /** Clears the active event. */
    public static void forget() {
        active = null;
        remaining = 0;
    }

    @SubscribeEvent
    static void onClientTick(PlayerTickEvent.Post event) {
        // Counts only on the local player's tick, so remaining drops by one per client tick, not
        // once per player in view.
        if (!event.getEntity().level().isClientSide() || active == null
            || event.getEntity() != Minecraft.getInstance().player) {
            return;
        }
        // Count down locally until the event runs out.
        if (--remaining <= 0) {
            active = null;
            remaining = 0;
        }
    }

    /**
     * How far the hush has taken hold, from 0 to 1: it fades in over the
     * first FADE ticks and out over the last FADE ticks.
     */
    private static float hushDepth() {
        if (active != VoidEventType.HUSH) {
            return 0.0F;
        }
        // Assumes remaining counts down from HUSH.duration(). E.g. with a duration of 1200 and
        // remaining 1170: elapsed 30, in 0.5, out 1, so depth 0.5.
        int elapsed = VoidEventType.HUSH.duration() - remaining;
        float in = Mth.clamp(elapsed / (float) FADE, 0.0F, 1.0F);
        float out = Mth.clamp(remaining / (float) FADE, 0.0F, 1.0F);
        return Math.min(in, out);
    }

    @SubscribeEvent
    static void onFogColour(ViewportEvent.ComputeFogColor event) {
        float depth = hushDepth();
        if (depth <= 0.0F) {
            return;
        }
        // Blends each channel from the vanilla colour toward grey in proportion to depth.
        event.setRed(Mth.lerp(depth, event.getRed(), GREY_R));
        event.setGreen(Mth.lerp(depth, event.getGreen(), GREY_G));
        event.setBlue(Mth.lerp(depth, event.getBlue(), GREY_B));
    }

    @SubscribeEvent
    static void onFogRange(ViewportEvent.RenderFog event) {
        float depth = hushDepth();
        if (depth <= 0.0F) {
            return;
        }
        // Only ever pulls the fog in, never widens it.
        float far = Mth.lerp(depth, event.getFarPlaneDistance(), HUSH_FOG);
        if (far < event.getFarPlaneDistance()) {
            event.setFarPlaneDistance(far);
            // The near plane stays at 18% of far, e.g. far 34 gives near 6.12.
            event.setNearPlaneDistance(far * 0.18F);
        }
    }
}
