package com.zenrarix.voidrelic.item.gear;

import com.zenrarix.voidrelic.ModDataComponents;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * <h3>Void Eater</h3>
 *
 * The void shovel. Two modes like the Breaker, same toggle
 * (sneak&minus;use), scoped to anything mined with a shovel.
 * <p>
 * <b>Precise</b> by default. Toggle to <b>Destroyer</b> and breaking one
 * block also eats the shovel-class blocks in a rough sphere around it.
 */
public class VoidEaterItem extends Item {

   /**
    * RADIUS 4 spans a 9×9×9 cube around the broken block.
    */
   private static final int RADIUS = 4;

   public VoidEaterItem(Properties properties) {
      super(properties);
   }

   public static boolean isDestroyer(ItemStack stack) {
      return Boolean.TRUE.equals(stack.get(ModDataComponents.DESTROYER_MODE.get()));
   }

   // ===== Mode toggle =====

   @Override
   public InteractionResult use(Level level, Player player, InteractionHand hand) {
      ItemStack stack = player.getItemInHand(hand);
      if (!player.isShiftKeyDown()) {
         return InteractionResult.PASS;
      }
      boolean destroyer = !isDestroyer(stack);
      stack.set(ModDataComponents.DESTROYER_MODE.get(), destroyer);
      if (player instanceof ServerPlayer serverPlayer) {
         serverPlayer.sendSystemMessage(
                 Component.translatable(destroyer ? "item.voidrelic.void_eater.destroyer" : "item.voidrelic.void_eater.precise")
                         .withStyle(ChatFormatting.LIGHT_PURPLE), true);
         level.playSound(null, player.blockPosition(), SoundEvents.GRAVEL_BREAK,
                 SoundSource.PLAYERS, 0.6F, destroyer ? 0.7F : 1.3F);
      }
      return InteractionResult.SUCCESS;
   }

   // ===== Destroyer sweep =====

   /**
    * Breaks every shovel-tagged block within about {@link #RADIUS} of the
    * broken block &mdash; a sphere cut from the 9X9X9 cube around it.
    */
   public static void sweep(ServerLevel level, ServerPlayer player, BlockPos origin, ItemStack tool) {
      for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-RADIUS, -RADIUS, -RADIUS),
              origin.offset(RADIUS, RADIUS, RADIUS))) {
         // Integer offsets with squared distance up to 17 count as inside. (4,1,0) gives 17 and is
         // kept, while (4,1,1) gives 18 and is skipped.
         if (pos.equals(origin) || origin.distSqr(pos) > RADIUS * RADIUS + 1) {
            continue; // skip the original block and outside of the sphere
         }
         BlockState state = level.getBlockState(pos);
         // Blocks outside the shovel tag stay untouched even inside the sphere.
         if (state.is(BlockTags.MINEABLE_WITH_SHOVEL)) {
            // betweenClosed reuses one mutable position, so each break gets its own immutable
            // copy.
            VoidGear.breakBlock(level, player, pos.immutable(), tool);
         }
      }
   }

   @Override
   public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay tooltipDisplay, Consumer<Component> lines, TooltipFlag flag) {
      lines.accept(Component.translatable(isDestroyer(stack) ? "item.voidrelic.void_eater.destroyer" : "item.voidrelic.void_eater.precise")
              .withStyle(ChatFormatting.LIGHT_PURPLE));
      // This reuses the Breaker's toggle key, so editing that text changes both tooltips.
      lines.accept(Component.translatable("item.voidrelic.void_breaker.toggle").withStyle(ChatFormatting.DARK_GRAY));
   }
}
