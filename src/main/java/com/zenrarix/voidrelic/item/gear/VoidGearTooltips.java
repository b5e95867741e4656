/*
 * Appends extra lines to the tooltips of the void gear, based on the stack's item type or armour
 * tag. Tools first get a main-hand heading with infinity-valued attack damage and speed lines,
 * then a gray ability note. The bow gets only its note. Armour gets a slot heading with infinity
 * armour, toughness and knockback-resistance lines, a note for its slot, and the set line.
 */
package com.zenrarix.voidrelic.item.gear;

import com.zenrarix.voidrelic.ModTags;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Adds tooltip lines to the void gear: infinite attribute lines for the
 * tools and armour, a note on each piece's ability, and the set line on
 * armour.
 */
@EventBusSubscriber(modid = "voidrelic")
public final class VoidGearTooltips {

   /** Shown in place of attribute values. */
   private static final String INFINITY = "\u221E";

   /**
    * Translation keys of the attribute names; each is passed into a modifier line format as that
    * line's attribute name.
    */
   private static final String DAMAGE = "attribute.name.attack_damage";
   private static final String SPEED = "attribute.name.attack_speed";
   private static final String ARMOUR = "attribute.name.armor";
   private static final String TOUGHNESS = "attribute.name.armor_toughness";
   private static final String KNOCKBACK = "attribute.name.knockback_resistance";

   private VoidGearTooltips() {
   }

   @SubscribeEvent
   public static void onTooltip(ItemTooltipEvent event) {
      ItemStack stack = event.getItemStack();
      List<Component> lines = event.getToolTip();

      // The checks run in order and the first match wins, so a stack gets only one group of lines;
      // a stack that matches none gets nothing added.
      if (stack.getItem() instanceof VoidSwordItem) {
         inHand(lines);
         add(lines, "tooltip.voidrelic.gear.sword");
      } else if (stack.getItem() instanceof VoidBreakerItem) {
         inHand(lines);
         add(lines, "tooltip.voidrelic.gear.breaker");
      } else if (stack.getItem() instanceof VoidRuinItem) {
         inHand(lines);
         add(lines, "tooltip.voidrelic.gear.ruin");
      } else if (stack.getItem() instanceof VoidEaterItem) {
         inHand(lines);
         add(lines, "tooltip.voidrelic.gear.eater");
      } else if (stack.getItem() instanceof VoidTillerItem) {
         inHand(lines);
         add(lines, "tooltip.voidrelic.gear.tiller");
      } else if (stack.getItem() instanceof VoidBowItem) {
         // The bow gets only its ability note, no attribute lines.
         add(lines, "tooltip.voidrelic.gear.bow");
      } else if (stack.is(ModTags.Items.VOID_ARMOUR)) {
         worn(lines, stack);
         armour(lines, stack);
      }
   }

   // ===== Shared attribute lines =====

   /** Main-hand lines: infinite attack damage and attack speed, in dark green. */
   private static void inHand(List<Component> lines) {
      heading(lines, "item.modifiers.mainhand");
      held(lines, DAMAGE);
      held(lines, SPEED);
   }

   /** Slot heading plus infinite armour, toughness and knockback resistance lines. */
   private static void worn(List<Component> lines, ItemStack stack) {
      // Without an equippable component there is no slot to name, so no heading or attribute lines
      // are added, though armour() still adds the set line.
      Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
      if (equippable == null) {
         return;
      }
      heading(lines, "item.modifiers." + equippable.slot().getName());
      granted(lines, ARMOUR);
      granted(lines, TOUGHNESS);
      granted(lines, KNOCKBACK);
   }

   private static void heading(List<Component> lines, String key) {
      // The blank line comes first so the heading stands apart from the lines above it.
      lines.add(Component.empty());
      lines.add(Component.translatable(key).withStyle(ChatFormatting.GRAY));
   }

   private static void held(List<Component> lines, String name) {
      // The leading space indents the line, and the "equals" format shows the infinity sign as a
      // flat value, not a signed bonus.
      lines.add(Component.literal(" ").append(
              Component.translatable("attribute.modifier.equals.0", INFINITY, Component.translatable(name)))
              .withStyle(ChatFormatting.DARK_GREEN));
   }

   private static void granted(List<Component> lines, String name) {
      // The "plus" format shows the infinity sign as an added bonus, in blue rather than the dark
      // green of the in-hand lines.
      lines.add(Component.translatable("attribute.modifier.plus.0", INFINITY, Component.translatable(name))
              .withStyle(ChatFormatting.BLUE));
   }

   // ===== Gear lore =====

   private static void armour(List<Component> lines, ItemStack stack) {
      String piece = pieceOf(stack);
      if (piece != null) {
         add(lines, "tooltip.voidrelic.gear." + piece);
      }
      // Added for every tagged armour stack, even when pieceOf found no piece and no note was
      // added.
      lines.add(Component.translatable("tooltip.voidrelic.gear.set").withStyle(ChatFormatting.LIGHT_PURPLE));
   }

   private static String pieceOf(ItemStack stack) {
      Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
      if (equippable == null) {
         return null;
      }
      // Only the four armour slots map to a piece name; any other slot gives null, so no piece
      // note is added.
      return switch (equippable.slot()) {
         case HEAD -> "helmet";
         case CHEST -> "chestplate";
         case LEGS -> "leggings";
         case FEET -> "boots";
         default -> null;
      };
   }

   private static void add(List<Component> lines, String key) {
      lines.add(Component.translatable(key).withStyle(ChatFormatting.GRAY));
   }
}
