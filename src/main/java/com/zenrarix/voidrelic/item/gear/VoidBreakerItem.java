package com.zenrarix.voidrelic.item.gear;

import com.zenrarix.voidrelic.ModDataComponents;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * <h3>Void Breaker</h3>
 *
 * It has two modes, toggled with sneak&minus;right&minus;click:
 * <ul>
 *   <li><b>Precise</b> &mdash; mines only the block you actually break.</li>
 *   <li><b>Hammer</b> &mdash; also breaks a wide area around the block you
 *       mine (16 by 16 across, 9 deep, facing your look direction).</li>
 * </ul>
 * In hammer mode, striking an enemy also knocks it away from you.
 */
public class VoidBreakerItem extends Item {

   /**
    * WIDTH is even, so the loops run from -8 to 7. The area reaches 8 blocks on one side of the
    * centre and 7 on the other.
    */
   private static final int WIDTH = 16;
   /**
    * Depth 0 is the layer of the broken block itself. That makes 16·16·9 = 2304 cells, and all but
    * the centre go through breakBlock.
    */
   private static final int DEPTH = 9;
   /** Horizontal shove applied to targets struck in hammer mode. */
   private static final double KNOCKBACK = 3.0D;

   public VoidBreakerItem(Properties properties) {
      super(properties);
   }

   public static boolean isHammer(ItemStack stack) {
      // A missing component reads as precise mode.
      return Boolean.TRUE.equals(stack.get(ModDataComponents.HAMMER_MODE.get()));
   }

   // ===== Mode toggle =====

   @Override
   public InteractionResult use(Level level, Player player, InteractionHand hand) {
      ItemStack stack = player.getItemInHand(hand);
      // Without sneaking, the use falls through to normal handling.
      if (!player.isShiftKeyDown()) {
         return InteractionResult.PASS;
      }
      boolean hammer = !isHammer(stack);
      // The mode flips on both sides. Only the server sends the action-bar message and plays the
      // sound.
      stack.set(ModDataComponents.HAMMER_MODE.get(), hammer);
      if (player instanceof ServerPlayer serverPlayer) {
         serverPlayer.sendSystemMessage(
                 Component.translatable(hammer ? "item.voidrelic.void_breaker.hammer" : "item.voidrelic.void_breaker.precise")
                         .withStyle(ChatFormatting.LIGHT_PURPLE), true);
         level.playSound(null, player.blockPosition(), SoundEvents.NETHERITE_BLOCK_PLACE,
                 SoundSource.PLAYERS, 0.5F, hammer ? 0.7F : 1.3F);
      }
      return InteractionResult.SUCCESS;
   }

   // ===== Hammer sweep (called by VoidGearEvents on block breaks in hammer mode) =====

   /**
    * Breaks the surrounding area: 16 by 16 across and 9 deep. The area faces
    * the player's look direction and starts at the broken block. Each block
    * goes through {@link VoidGear#breakBlock}.
    */
   @SuppressWarnings("null")
   public static void sweep(ServerLevel level, ServerPlayer player, BlockPos origin, ItemStack tool) {
      // The dominant axis of the look vector wins. Looking mostly downward gives DOWN, and the
      // area digs straight down.
      Direction facing = Direction.getApproximateNearest(player.getLookAngle().x, player.getLookAngle().y, player.getLookAngle().z);
      Direction.Axis depthAxis = facing.getAxis();

      for (int depth = 0; depth < DEPTH; depth++) {
         for (int width = -(WIDTH / 2); width < WIDTH / 2; width++) {
            for (int height = -(WIDTH / 2); height < WIDTH / 2; height++) {
               BlockPos pos = offset(origin, facing, depthAxis, depth, width, height);
               if (!pos.equals(origin)) { // the center block breaks via the normal event
                  VoidGear.breakBlock(level, player, pos, tool);
               }
            }
         }
      }
   }

   /**
    * Maps a (depth, width, height) cell to a world position. Depth runs away
    * from the player; width/height run along the two axes perpendicular to it.
    */
   @SuppressWarnings("null")
   private static BlockPos offset(BlockPos origin, Direction facing, Direction.Axis depthAxis, int depth, int width, int height) {
      // Only the step on depthAxis is non-zero, and it is ±1. The depth therefore heads in the
      // facing direction, away from the player.
      int dx = facing.getStepX() * depth;
      int dy = facing.getStepY() * depth;
      int dz = facing.getStepZ() * depth;
      // Width and height fill the two axes other than depthAxis. For X, height is y and width is
      // z. For Y, width is x and height is z. For Z, width is x and height is y.
      return switch (depthAxis) {
         case X -> origin.offset(dx, height, width);
         case Y -> origin.offset(width, dy, height);
         case Z -> origin.offset(width, height, dz);
      };
   }

   // ===== Hammer knockback =====

   @Override
   public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
      if (isHammer(stack)) {
         // Shove the target away from the wielder with a small upward lift.
         Vec3 away = target.position().subtract(attacker.position()).normalize();
         target.push(away.x * KNOCKBACK, 0.4D, away.z * KNOCKBACK);
         // This flags the changed velocity to be sent to clients.
         target.hurtMarked = true;
      }
   }

   @Override
   public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay tooltipDisplay, Consumer<Component> lines, TooltipFlag flag) {
      lines.accept(Component.translatable(isHammer(stack) ? "item.voidrelic.void_breaker.hammer" : "item.voidrelic.void_breaker.precise")
              .withStyle(ChatFormatting.LIGHT_PURPLE));
      lines.accept(Component.translatable("item.voidrelic.void_breaker.toggle").withStyle(ChatFormatting.DARK_GRAY));
   }
}
