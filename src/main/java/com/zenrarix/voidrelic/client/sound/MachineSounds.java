package com.zenrarix.voidrelic.client.sound;

import com.zenrarix.voidrelic.machine.AbstractMachineBlockEntity;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;

/**
 * Looping machine working-sounds (client-only). Each machine with a working sound gets one looping
 * sound instance at its position, started from its ticker while it is audible and not muted, and
 * stopped once it is muted, inaudible, removed or no longer ticked. Volume ramps in over the first
 * few ticks so the loop never clicks in.
 */
public final class MachineSounds {
    /** Steady working-loop volume. */
    private static final float VOLUME = 0.32f;
    /** Ticks to fade the loop in from silent, so it doesn't click on at full volume. */
    private static final int RAMP = 10;
    /**
     * A loop whose last tick is more than this many game ticks old is treated as stale and replaced.
     */
    private static final long DEAD_AFTER = 5L;

    /** One looping sound per machine; cleared when it stops. */
    private static final Map<BlockEntity, Loop> ACTIVE = new WeakHashMap<>();

    private MachineSounds() {}

    /** The {@link BlockEntityTicker} to register in block-entity {@code getTicker(...)} for the working-sound loop. */
    public static <T extends BlockEntity> BlockEntityTicker<T> ticker() {
        // Any block entity may use this ticker; ones that are not machines are ignored.
        return (level, pos, state, be) -> {
            if (be instanceof AbstractMachineBlockEntity machine) {
                tick(machine);
            }
        };
    }

    /**
     * Keeps at most one loop per machine alive. A running loop that ticked within
     * {@link #DEAD_AFTER} game ticks is left alone; otherwise it is retired and a new one is started
     * if the machine has a working sound and is audible and not muted.
     */
    private static void tick(AbstractMachineBlockEntity machine) {
        Level level = machine.getLevel();
        if (level == null) return;
        Loop existing = ACTIVE.get(machine);
        if (existing != null) {
            // Freshly touched → it's alive, keep it.
            if (!existing.isStopped() && level.getGameTime() - existing.lastTick <= DEAD_AFTER) return;
            // Stopped or stale → retire it.
            existing.finish();
        }
        SoundEvent event = machine.workingSound();
        // With no sound, or while muted or inaudible, no loop is started; a retired loop then
        // stays gone.
        if (event == null || machine.isMuted() || !machine.isAudible()) return;
        Loop loop = new Loop(event, machine);
        // Stamped at creation so the next ticker call does not find the loop stale before its
        // first tick.
        loop.lastTick = level.getGameTime();
        ACTIVE.put(machine, loop);
        Minecraft.getInstance().getSoundManager().play(loop);
    }

    /** A self-terminating looping sound anchored at one machine's position. */
    private static final class Loop extends AbstractTickableSoundInstance {
        private final AbstractMachineBlockEntity machine;
        private int age;
        /** Game time of the most recent {@link #tick()}; lets {@link MachineSounds} spot a stale loop. */
        long lastTick;

        private Loop(SoundEvent event, AbstractMachineBlockEntity machine) {
            // Plays in the BLOCKS sound category.
            super(event, SoundSource.BLOCKS, RandomSource.create());
            this.machine = machine;
            BlockPos pos = machine.getBlockPos();
            // The sound is anchored at the centre of the block.
            this.x = pos.getX() + 0.5;
            this.y = pos.getY() + 0.5;
            this.z = pos.getZ() + 0.5;
            this.looping = true;
            this.delay = 0;
            this.volume = 0.0f;
        }

        /**
         * Without this, a sound that starts at volume 0 would not be played.
         */
        @Override
        public boolean canStartSilent() {
            return true; // starts at volume 0 and fades in
        }

        @Override
        public void tick() {
            if (isStopped()) return;
            Level level = machine.getLevel();
            // Machine gone / unloaded / replaced by another block entity → retire.
            if (level == null || machine.isRemoved() || level.getBlockEntity(machine.getBlockPos()) != machine) {
                finish();
                return;
            }
            // Stop once the machine is muted or no longer audible.
            if (machine.isMuted() || !machine.isAudible()) {
                finish();
                return;
            }
            lastTick = level.getGameTime(); // keep us fresh against MachineSounds' stale-check
            age++;
            // Linear fade-in: age 1 gives 0.032, age 5 gives 0.16, and age 10 onward holds at
            // 0.32.
            volume = VOLUME * Math.min(1.0f, age / (float) RAMP);
        }

        private void finish() {
            // Dropping the entry lets a later ticker call start a fresh loop if the machine
            // becomes audible again.
            ACTIVE.remove(machine);
            stop();
        }
    }
}
