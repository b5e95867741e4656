package com.zenrarix.voidrelic.item.gear;

import com.zenrarix.voidrelic.ModTags;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Shared material and block-breaking rules for the void tool set.
 */
public final class VoidGear {

   /**
    * Durability 9999, mining speed 9999, attack damage bonus -1 and enchantment value 1. The tool
    * is not correct for blocks in INCORRECT_FOR_VOID_TOOL.
    */
   public static final ToolMaterial MATERIAL = new ToolMaterial(
           ModTags.Blocks.INCORRECT_FOR_VOID_TOOL,
           9_999,                   // durability
           9999.0F,                 // mining speed
           -1.0F,                   // attack damage bonus
           1,                       // enchantment value
           ModTags.Items.VOID_TOOL_MATERIALS);

   private VoidGear() {
   }

   /** A block a void tool may take: not air, not blacklisted, not a portal or portal frame, and inside the world border. */
   public static boolean canBreak(Level level, BlockPos pos, BlockState state) {
      // Air is rejected so empty cells don't count as breaks. Portals and end portal frames are
      // never taken, whatever the blacklist holds.
      return !state.isAir()
              && !state.is(ModTags.Blocks.VOID_TOOL_BLACKLIST)
              && !state.is(Blocks.END_PORTAL_FRAME)
              && !state.is(Blocks.END_PORTAL)
              && !state.is(Blocks.NETHER_PORTAL)
              && level.getWorldBorder().isWithinBounds(pos);
   }

   /**
    * Breaks a block through the player's game mode if {@link #canBreak}
    * allows it.
    */
   public static boolean breakBlock(ServerLevel level, ServerPlayer player, BlockPos pos, ItemStack tool) {
      BlockState state = level.getBlockState(pos);
      if (!canBreak(level, pos, state)) {
         return false;
      }
      // destroyBlock runs the normal player break path, including the break event.
      return player.gameMode.destroyBlock(pos);
   }

   /** True when the player's main hand holds this item. */
   public static boolean holding(Player player, Item item) {
      // Only the main hand counts; an off-hand item never matches.
      return player.getMainHandItem().is(item);
   }
}
