/*
 * Declares the mod's sound events, one static holder per sound, each added to a single shared
 * register under the voidrelic namespace. Every holder goes through the private helper, so a
 * sound's registry name and its event identifier always match. The event object itself is built
 * only when the register calls the supplier.
 */
package com.zenrarix.voidrelic.sound;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Every sound event the mod adds, registered through a
 * {@link DeferredRegister}. All of them are variable-range events
 * ({@link SoundEvent#createVariableRangeEvent}).
 */
public final class ModSounds {

    /**
     * Declared before every holder because static fields initialise in source order; the helper
     * calls this register, so moving it below them would hit a null field while the class loads.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "voidrelic");

    /**
     * Holders are bound by the register, so calling get on one before registration has run fails
     * instead of returning a sound event.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> MACHINE_HUM =
            register("machine_hum");
    public static final DeferredHolder<SoundEvent, SoundEvent> MACHINE_ENGINE =
            register("machine_engine");
    public static final DeferredHolder<SoundEvent, SoundEvent> MACHINE_GRIND =
            register("machine_grind");
    public static final DeferredHolder<SoundEvent, SoundEvent> MACHINE_WHIRR =
            register("machine_whirr");
    public static final DeferredHolder<SoundEvent, SoundEvent> MACHINE_FORGE =
            register("machine_forge");
    public static final DeferredHolder<SoundEvent, SoundEvent> MACHINE_SPARK =
            register("machine_spark");
    public static final DeferredHolder<SoundEvent, SoundEvent> MACHINE_CHIME =
            register("machine_chime");

    public static final DeferredHolder<SoundEvent, SoundEvent> MACHINE_DRAIN =
            register("machine_drain");

    public static final DeferredHolder<SoundEvent, SoundEvent> MACHINE_BUBBLE =
            register("machine_bubble");

    public static final DeferredHolder<SoundEvent, SoundEvent> MACHINE_DRONE =
            register("machine_drone");

    public static final DeferredHolder<SoundEvent, SoundEvent> EVENT_ASCEND =
            register("event_ascend");
    public static final DeferredHolder<SoundEvent, SoundEvent> EVENT_DISCOVER =
            register("event_discover");

    public static final DeferredHolder<SoundEvent, SoundEvent> EVENT_AURA_ON =
            register("event_aura_on");
    public static final DeferredHolder<SoundEvent, SoundEvent> EVENT_AURA_OFF =
            register("event_aura_off");

    public static final DeferredHolder<SoundEvent, SoundEvent> EVENT_ULTIMATE =
            register("event_ultimate");

    public static final DeferredHolder<SoundEvent, SoundEvent> EVENT_SURGE =
            register("event_surge");

    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        // For example, "machine_hum" is registered under that path, and its event gets the
        // identifier voidrelic:machine_hum.
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(
                Identifier.fromNamespaceAndPath("voidrelic", name)));
    }

    private ModSounds() {
    }
}
