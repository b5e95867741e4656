package com.zenrarix.voidrelic.item.gear;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * The arrow half of the bow: impact and lifetime handling for fired arrows.
 * Arrows are identified by their persistent data, so none of this touches other arrows.
 */
@EventBusSubscriber(modid = "voidrelic")
public final class VoidBowEvents {

    /**
     * These keys are stored in the arrow's persistent data, so renaming them stops already-marked
     * arrows from being recognised.
     */
    private static final String TAG = "voidrelic_arrow";
    private static final String SPENT = "voidrelic_arrow_spent";

    /** Ticks before one of these arrows is removed. */
    private static final int LIFETIME = 20 * 5;

    private VoidBowEvents() {
    }

    static void mark(AbstractArrow arrow) {
        arrow.getPersistentData().putBoolean(TAG, true);
    }

    static void markSpent(AbstractArrow arrow) {
        arrow.getPersistentData().putBoolean(SPENT, true);
    }

    private static boolean isOurs(Entity entity) {
        return entity.getPersistentData().getBooleanOr(TAG, false);
    }

    /**
     * A block hit fires the volley where the arrow landed, once per arrow.
     * Entity hits are ignored.
     */
    @SubscribeEvent
    public static void onImpact(ProjectileImpactEvent event) {
        if (!(event.getProjectile() instanceof AbstractArrow arrow)) return;
        if (!(arrow.level() instanceof ServerLevel world)) return;
        // Entity hits return before the arrow is marked spent, so the arrow can still volley on a
        // later block hit.
        if (!(event.getRayTraceResult() instanceof BlockHitResult hit)) return;
        // The arrow is marked spent before the volley, so a second block hit does nothing even if
        // the volley throws.
        if (!isOurs(arrow) || isSpent(arrow)) return;
        markSpent(arrow);
        // An arrow with no player owner is still spent but fires no volley.
        if (arrow.getOwner() instanceof Player player) {
            VoidBowItem.volley(world, player, hit.getLocation());
        }
    }

    @SubscribeEvent
    public static void onArrowTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (arrow.level().isClientSide()) return;
        // After 100 ticks (five seconds) one of these arrows is removed whether it has landed or
        // not. Other arrows are never touched.
        if (arrow.tickCount > LIFETIME && isOurs(arrow)) {
            arrow.discard();
        }
    }

    private static boolean isSpent(AbstractArrow arrow) {
        return arrow.getPersistentData().getBooleanOr(SPENT, false);
    }
}
