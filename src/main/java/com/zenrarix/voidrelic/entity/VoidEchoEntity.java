package com.zenrarix.voidrelic.entity;

import java.util.ArrayList;
import java.util.List;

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
import net.minecraft.world.phys.Vec3;

/**
 * An echo that walks a recorded path of positions, one leg per {@link #STRIDE} ticks,
 * fading in at the start and out at the end, then discards itself.
 *
 * <p>{@link #SOLIDITY} is synched to clients as a percentage so they can render the fade.</p>
 */
public class VoidEchoEntity extends Entity {

    /** Ticks spent walking each leg of the path. */
    public static final int STRIDE = 30;

    /** Ticks over which the echo takes shape, and over which it fades out. */
    public static final int FADE = 20;

    private static final EntityDataAccessor<Integer> SOLIDITY =
            SynchedEntityData.defineId(VoidEchoEntity.class, EntityDataSerializers.INT);

    /** The recorded positions, in order. */
    private final List<Vec3> path = new ArrayList<>();
    /**
     * Index of the point the current leg starts from, and ticks spent on that leg.
     */
    private int leg;
    private int legTick;

    /** Walk animation accumulators — see {@link #walkPhase}. */
    private double walkPhase;
    private double walkStep;
    private Vec3 lastPos = Vec3.ZERO;

    public VoidEchoEntity(final EntityType<? extends VoidEchoEntity> type, final Level level) {
        super(type, level);
        // No physics or gravity, so the position set each tick is exactly the path position.
        this.noPhysics = true;
        this.setInvulnerable(true);
        this.setNoGravity(true);
    }

    /**
     * Point the echo at a recorded path and move it to the path's first position.
     */
    public void follow(final List<Vec3> points) {
        // The list is copied in. With fewer than two points, the next server tick discards the
        // echo.
        this.path.clear();
        this.path.addAll(points);
        if (!this.path.isEmpty()) {
            final Vec3 start = this.path.getFirst();
            this.setPos(start.x, start.y, start.z);
        }
    }

    /** Ticks until the echo has walked the whole of its path and vanished on its own. */
    public int lifetime() {
        // One STRIDE per leg, e.g. 4 points give 3 legs, 90 ticks. Zero or one point gives 1.
        return Math.max(1, (this.path.size() - 1) * STRIDE);
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
        builder.define(SOLIDITY, 0);
    }

    /** 0 = invisible, 1 = fully materialised. */
    public float solidity() {
        return this.getEntityData().get(SOLIDITY) / 100.0F;
    }

    /**
     * Cumulative horizontal distance walked, for driving a walk animation.
     */
    public float walkPhase() {
        return (float) this.walkPhase;
    }

    /** Horizontal distance moved during the last tick. */
    public float walkStep() {
        return (float) this.walkStep;
    }

    @Override
    public void tick() {
        super.tick();

        final Vec3 now = this.position();
        // Skipped on the first tick, when lastPos is still the origin and would yield a huge step.
        if (this.tickCount > 1) {
            this.walkStep = now.subtract(this.lastPos).horizontalDistance();
            this.walkPhase += this.walkStep;
        }
        this.lastPos = now;
        // Only the server moves the echo. Clients just accumulate walk values from synced
        // positions.
        if (this.level().isClientSide()) {
            return;
        }
        if (this.path.size() < 2) {
            this.discard();
            return;
        }

        final Vec3 from = this.path.get(this.leg);
        final Vec3 to = this.path.get(this.leg + 1);
        // t runs from 0 up to 29/30, e.g. legTick 15 gives 0.5.
        final double t = this.legTick / (double) STRIDE;

        final Vec3 at = from.lerp(to, t);
        final Vec3 heading = to.subtract(from);

        // Face along the current leg, unless it is (almost) purely vertical.
        if (heading.horizontalDistanceSqr() > 1.0e-4) {
            // Minecraft yaw: +z is 0 degrees, +x is -90, hence atan2(-x, z).
            final float yaw = (float) Math.toDegrees(Math.atan2(-heading.x, heading.z));
            this.setYRot(yaw);
            this.setYHeadRot(yaw);
        }
        this.setPos(at.x, at.y, at.z);

        // Materialise on the way in, dissolve on the way out.
        final int age = this.tickCount;
        final int left = this.lifetime() - age;
        // Ramps from both ends, e.g. lifetime 90 and age 80 leave 10, giving 50%. The clamp covers
        // a negative remainder.
        final float fade = Math.min(Math.min(age, left) / (float) FADE, 1.0F);
        this.getEntityData().set(SOLIDITY, (int) (Math.clamp(fade, 0.0F, 1.0F) * 100));

        if (++this.legTick >= STRIDE) {
            this.legTick = 0;
            // Discarding after the last leg keeps leg + 1 within the path on every tick.
            if (++this.leg >= this.path.size() - 1) {
                this.discard();
            }
        }
    }

    @Override
    public boolean hurtServer(final ServerLevel level, final DamageSource source,
                              final float amount) {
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
        // Never written to disk, which is why the save methods are empty.
        return false;
    }

    @Override
    public boolean displayFireAnimation() {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(final ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(final ValueOutput output) {
    }
}
