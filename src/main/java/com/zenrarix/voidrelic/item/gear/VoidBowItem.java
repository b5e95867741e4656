package com.zenrarix.voidrelic.item.gear;

import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * <h3>Void Bow</h3>
 *
 * A bow that accepts any projectile and looses its own non-pickup arrows.
 * <p>
 * <b>Two ways to shoot:</b>
 * <ul>
 *   <li><b>Quick fire</b> &mdash; release before {@link #CHARGE_TICKS} ticks
 *       of drawing. One arrow flies along your view.</li>
 *   <li><b>Full charge</b> &mdash; hold the draw for at least
 *       {@link #CHARGE_TICKS} ticks, then release to <b>fire 40 arrows</b>
 *       at once, spread in a cone around your view.</li>
 * </ul>
 */
public class VoidBowItem extends BowItem {

   /** Base damage of every arrow this bow looses. */
   public static final float DAMAGE = 20.0F;

   /** Ticks of drawing before a release becomes a fan instead of one shot. */
   private static final int CHARGE_TICKS = 20;
   /** Arrows in a full-charge fan. */
   private static final int FAN = 40;
   /** Half-angle of the fan's cone, in degrees. */
   private static final double FAN_ANGLE = 28.0;
   /** Arrows in a volley, spread in a disc. */
   private static final int VOLLEY = 10;
   /** Disc radius of a volley. */
   private static final double VOLLEY_SPREAD = 3.0;
   /** Launch height above each landing point. */
   private static final double VOLLEY_HEIGHT = 12.0;
   /** Launch speed of quick and fan shots. */
   private static final float SPEED = 3.2F;
   /** Inaccuracy of a quick shot. */
   private static final float SINGLE_WOBBLE = 0.0F;
   /** Inaccuracy of each fan arrow. */
   private static final float FAN_WOBBLE = 1.5F;

   public VoidBowItem(Properties properties) {
      super(properties);
   }

   @Override
   public Predicate<ItemStack> getAllSupportedProjectiles() {
      // Every stack passes, so no item is turned away as ammunition. releaseUsing never reads or
      // uses up ammo.
      return stack -> true;
   }

   // Charging is vanilla's BowItem charge. We only govern the release: release early and
   // it's an ordinary shot; hold to a full charge and the 40-arrow fan fires. Both fire
   // from our own code in releaseUsing, so vanilla's arrow logic never runs.

   @Override
   public InteractionResult use(Level level, Player player, InteractionHand hand) {
      // The draw starts with or without ammo. CONSUME keeps the hand in use until release.
      player.startUsingItem(hand);
      return InteractionResult.CONSUME;
   }

   @SuppressWarnings("null")
   @Override
   public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
      // Non-player users fire nothing and get no stat.
      if (!(entity instanceof Player player)) {
         return false;
      }
      // timeLeft counts down from the use duration, so the difference is ticks held. At 20 or more
      // ticks (one second) the release fires the fan.
      int charge = this.getUseDuration(stack, entity) - timeLeft;
      boolean full = charge >= CHARGE_TICKS;

      if (full) {
         // Full charge → fan of 40 arrows around the view.
         if (level instanceof ServerLevel server) {
            fan(server, player);
         }
         level.playSound(null, player.getX(), player.getY(), player.getZ(),
                 SoundEvents.TRIDENT_THUNDER.value(), SoundSource.PLAYERS, 0.7F, 1.4F);
      } else {
         // Quick release → an ordinary arrow along the view.
         if (level instanceof ServerLevel server) {
            loose(server, player, player.getViewVector(1.0F), SINGLE_WOBBLE);
         }
         // The random factor lies in [1.2, 1.6), so pitch runs from 1/1.6+0.5 = 1.125 up to
         // 1/1.2+0.5 ≈ 1.333.
         level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ARROW_SHOOT,
                 SoundSource.PLAYERS, 1.0F, 1.0F / (level.getRandom().nextFloat() * 0.4F + 1.2F) + 0.5F);
      }
      // Both release paths count as one use of the bow.
      player.awardStat(Stats.ITEM_USED.get(this));
      return true;
   }

   // ===== Full charge — a fan of 40 arrows =====

   /**
    * 40 arrows laid out in a golden-angle spiral that fills a cone of
    * {@link #FAN_ANGLE} degrees around the view, each with a slight wobble.
    * Every fan arrow is marked spent.
    */
   private static void fan(ServerLevel level, Player player) {
      Vec3 forward = player.getViewVector(1.0F);
      // "Sideways" across the view — the cone's first spread axis.
      Vec3 side = forward.cross(new Vec3(0.0D, 1.0D, 0.0D)).normalize();
      // Looking straight up or down makes forward parallel to world up. Their cross product is
      // then zero and cannot serve as an axis.
      if (side.lengthSqr() < 1.0E-4D) {
         // Looking straight up or down — any horizontal axis will do.
         side = new Vec3(1.0D, 0.0D, 0.0D);
      }
      // side and forward are perpendicular unit vectors, so up is a unit vector perpendicular to
      // both. Together they span the plane the fan spreads across.
      Vec3 up = side.cross(forward).normalize();

      // Golden-angle directions with a sqrt-area radial spread fill the cone evenly.
      double halfAngle = Math.toRadians(FAN_ANGLE);
      for (int i = 0; i < FAN; i++) {
         // About 137.5° per step, so successive arrows never line up in rows.
         double angle = i * 2.39996; // golden angle
         // The square root gives equal area per arrow. i=0 gives sqrt(0.0125)·0.489 ≈ 0.055, and
         // i=39 gives ≈ 0.486. The offset is added to a unit vector, so the true outer angle is
         // atan(0.486) ≈ 26°, a little under FAN_ANGLE.
         double offset = Math.sqrt((i + 0.5D) / FAN) * halfAngle;
         Vec3 dir = forward.add(side.scale(Math.cos(angle) * offset))
                 .add(up.scale(Math.sin(angle) * offset))
                 .normalize();
         // Only fan and volley arrows are passed to markSpent. A quick shot is not.
         VoidBowEvents.markSpent(loose(level, player, dir, FAN_WOBBLE));
      }
   }

   // ===== The falling rain =====

   /** Launches {@link #VOLLEY} arrows in a {@link #VOLLEY_SPREAD} disc, plummeting onto {@code target}. */
   static void volley(ServerLevel level, Player owner, Vec3 target) {
      for (int i = 0; i < VOLLEY; i++) {
         // Evenly spaced angles around a ring, each at a random radius.
         double angle = i * (Math.PI * 2.0D / VOLLEY);
         // The radius ranges over [1.2, 3.0) blocks, so no arrow lands right on the target.
         double radius = VOLLEY_SPREAD * (0.4D + level.getRandom().nextDouble() * 0.6D);
         AbstractArrow arrow = make(level, owner);
         VoidBowEvents.markSpent(arrow);
         // The spawn position from the constructor is replaced here, 12 blocks above the landing
         // point.
         arrow.setPos(target.x + Math.cos(angle) * radius, target.y + VOLLEY_HEIGHT, target.z + Math.sin(angle) * radius);
         // Straight down with only slight inaccuracy, so the disc holds on the way down.
         arrow.shoot(0.0D, -1.0D, 0.0D, 2.5F, 1.0F);
         level.addFreshEntity(arrow);
      }
      level.playSound(null, target.x, target.y, target.z, SoundEvents.TRIDENT_THUNDER.value(), SoundSource.PLAYERS, 0.5F, 1.8F);
   }

   /**
    * Returns the spawned arrow so fan can mark it after launch.
    */
   private static AbstractArrow loose(ServerLevel level, Player player, Vec3 look, float deviation) {
      AbstractArrow arrow = make(level, player);
      arrow.shoot(look.x, look.y, look.z, SPEED, deviation);
      level.addFreshEntity(arrow);
      return arrow;
   }

   /** A non-pickup arrow dealing {@link #DAMAGE}, marked as a void arrow. */
   static AbstractArrow make(ServerLevel level, Player player) {
      Arrow arrow = new Arrow(level, player, new ItemStack(Items.ARROW), null);
      arrow.setBaseDamage(DAMAGE);
      // These arrows can never be picked up, so firing yields no arrow items.
      arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
      VoidBowEvents.mark(arrow);
      return arrow;
   }
}
