package com.zenrarix.voidrelic.fluid;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Movement rules for entities inside the mod's fluids.
 *
 * Essence is buoyant with light drag: jump to rise, stand still to hover, sneak
 * to sink.
 *
 * Void fuel is heavy with strong drag: it slowly sinks you when idle, jumping
 * only rises weakly, and on the floor the vertical motion is left alone.
 *
 * When idle, gravity is undone and the vertical speed is eased halfway toward
 * the fluid's idle speed each tick.
 */
@EventBusSubscriber(modid = "voidrelic")
public final class FluidMotion {

    /**
     * Horizontal speed is multiplied by this every tick. Essence keeps 90%, while fuel halves it,
     * leaving 1/8 after three ticks.
     */
    private static final double ESSENCE_DRAG = 0.9;
    private static final double FUEL_DRAG = 0.5;

    private static final double ESSENCE_IDLE = 0.04;    /// hover: rise barely
    private static final double FUEL_IDLE = -0.02;      /// idle: slow sink

    private static final double ESSENCE_RISE = 0.10;    /// jump: rise
    private static final double FUEL_RISE = 0.05;       /// jump: weak rise
    private static final double SINK = -0.10;           /// sneak: quick drop
    private static final double CLIMB_OUT = 0.30;       /// jump against a wall or a bank to climb out

    private FluidMotion() {}

    @SubscribeEvent
    static void onEntityTick(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof LivingEntity entity)) return;
        if (entity.isSpectator() || entity.noPhysics) return;

        /// Flying (creative, elytra) wins over the fluid
        if (entity.isFallFlying()
                || (entity instanceof Player player && player.getAbilities().flying)) return;

        // Same precedence as the contact effects: essence wins when both are present.
        if (isInside(entity, EssenceContactEffects.ESSENCE_TAG)) {
            move(entity, ESSENCE_DRAG, ESSENCE_IDLE, ESSENCE_RISE);
        } else if (isInside(entity, EssenceContactEffects.VOID_FUEL_TAG)) {
            move(entity, FUEL_DRAG, FUEL_IDLE, FUEL_RISE);
        }
    }

    private static void move(LivingEntity entity, double drag, double idle, double rise) {
        Vec3 v = entity.getDeltaMovement();
        double y;

        if (entity.isJumping()) {
            // Jumping against a wall gives the same climb-out speed in either fluid.
            if (entity.horizontalCollision) {
                y = CLIMB_OUT;
            } else {
                y = rise;
            }
        } else if (entity.isShiftKeyDown()) {
            y = SINK;
        } else if (entity.onGround() && idle < 0) {
            y = v.y;                                        /// void: hugging the floor
        } else {
            double intended = v.y + entity.getGravity();    /// undo this tick's gravity
            // Example: v.y -0.08 with gravity 0.08 gives intended 0, then y becomes 0.02 toward
            // essence idle 0.04. The gap halves every tick.
            y = intended + (idle - intended) * 0.5;         /// ease halfway toward the idle speed
        }

        entity.setDeltaMovement(v.x * drag, y, v.z * drag);
        // Cleared every tick in the fluid, so a fall made before entering is forgotten.
        entity.resetFallDistance();
    }

    /**
     * Checks the fluid at the ankles, the body centre and the eyes; each point
     * counts only if the fluid's surface reaches that height.
     */
    static boolean isInside(LivingEntity entity, TagKey<Fluid> tag) {
        Level level = entity.level();
        AABB box = entity.getBoundingBox();
        double x = entity.getX(), z = entity.getZ();

        // The 0.01 lifts the ankle sample off the exact bottom, so a height just under a whole
        // number doesn't hit the block below.
        return below(level, x, box.minY + 0.01, z, tag)
                || below(level, x, (box.minY + box.maxY) * 0.5, z, tag)
                || below(level, x, entity.getEyeY(), z, tag);
    }

    private static boolean below(Level level, double x, double y, double z, TagKey<Fluid> tag) {
        BlockPos pos = BlockPos.containing(x, y, z);
        FluidState state = level.getFluidState(pos);
        return !state.isEmpty() && state.is(tag)
                && y <= pos.getY() + state.getHeight(level, pos);
    }
}
