package com.zenrarix.voidrelic.event;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;

/**
 * How the vanilla world changes while the Hush is running: nothing new
 * spawns naturally.
 *
 * Because this cuts spawning rather than removing anything, a mob that
 * is already walking around simply carries on.
 *
 * Spawners and other spawn reasons are left alone; only natural and
 * chunk-generation spawns are refused.
 */
@EventBusSubscriber(modid = "voidrelic")
public final class HushRules {

    private HushRules() {
    }

    /**
     * LOW runs after normal-priority listeners, so a FAIL set here has the last word over results
     * they set.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onSpawnCheck(MobSpawnEvent.SpawnPlacementCheck event) {
        // Only natural and chunk-generation spawns are affected.
        EntitySpawnReason type = event.getSpawnType();
        // Spawners, eggs, commands and every other reason return here untouched.
        if (type != EntitySpawnReason.NATURAL && type != EntitySpawnReason.CHUNK_GENERATION) return;
        // The event's level is an accessor; getLevel reaches the server level whose event state
        // decides. Anything else is let through.
        if (!(event.getLevel().getLevel() instanceof ServerLevel level)) return;

        if (VoidEvents.isActive(level, VoidEventType.HUSH)) {
            event.setResult(MobSpawnEvent.SpawnPlacementCheck.Result.FAIL);
        }
    }
}
