package com.zenrarix.voidrelic.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A tear that opens over {@link #OPEN} ticks, stays open, closes over as many ticks again
 * at the end of its lifetime, and then discards itself.
 */
public class VoidTearEntity extends Entity {

    public static final float WIDTH = 90.0F;

    public static final float HEIGHT = 22.0F;

    /** Ticks for the tear to open fully, and as long again to close. */
    public static final int OPEN = 200;

    /** Openness in percent, 0–100. */
    private static final EntityDataAccessor<Integer> OPENNESS =
            SynchedEntityData.defineId(VoidTearEntity.class, EntityDataSerializers.INT);

    /** Ticks until the tear closes and the entity deletes itself. */
    private int lifetime = 4800;

    public VoidTearEntity(final EntityType<? extends VoidTearEntity> type, final Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setInvulnerable(true);
        this.setNoGravity(true);
    }

    /** At least long enough to open and close fully. */
    public void setLifetime(final int ticks) {
        // Raised to at least 400 ticks, e.g. a request of 100 becomes 400.
        this.lifetime = Math.max(OPEN * 2, ticks);
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
        builder.define(OPENNESS, 0);
    }

    /** How far the tear is open, 0–1. */
    public float openness() {
        return this.getEntityData().get(OPENNESS) / 100.0F;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide()) {
            return;
        }

        final int age = this.tickCount;
        final int left = this.lifetime - age;
        // Discarded once age reaches the lifetime.
        if (left <= 0) {
            this.discard();
            return;
        }
        // Opens over the first 200 ticks and closes over the last 200. E.g. age 100 gives 50%, and
        // 50 ticks left gives 25%.
        final float open = Math.min(Math.min(age, left) / (float) OPEN, 1.0F);
        this.getEntityData().set(OPENNESS, (int) (Math.clamp(open, 0.0F, 1.0F) * 100));
    }

    @Override
    public boolean shouldRenderAtSqrDistance(final double distanceSq) {
        // Rendered at any distance.
        return true;
    }

    @Override
    public boolean hurtServer(final ServerLevel level, final DamageSource source, final float amount) {
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean canBeCollidedWith(final Entity by) {
        return false;
    }

    @Override
    public boolean shouldBeSaved() {
        // Not saved, so a tear, and its lifetime, do not survive unloading or a restart.
        return false;
    }

    @Override
    protected void readAdditionalSaveData(final ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(final ValueOutput output) {
    }
}
