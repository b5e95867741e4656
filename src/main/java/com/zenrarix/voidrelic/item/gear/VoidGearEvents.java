package com.zenrarix.voidrelic.item.gear;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/**
 * Event hooks for the void tool set:
 * <ul>
 *   <li><b>Precise breaking</b> — a Void Breaker in precise mode breaks
 *       normally unbreakable blocks on left-click.</li>
 *   <li><b>Hammer</b> — the Void Breaker sweeps a wide area on every break.</li>
 *   <li><b>Destroyer</b> — the Void Eater sweeps shovel-class blocks around
 *       every break.</li>
 *   <li><b>Ruin</b> — the Void Ruin spreads its break from the broken block.</li>
 * </ul>
 * Drops from swept blocks are gathered and spilled as matter clusters.
 */
@EventBusSubscriber(modid = "voidrelic")
public final class VoidGearEvents {

   /** True while a sweep is running on this thread. */
   private static final ThreadLocal<Boolean> SWEEPING = ThreadLocal.withInitial(() -> false);

   /**
    * A sweep in progress gathers its drops here instead of letting them hit
    * the ground scattered; they spill as matter clusters once the sweep
    * finishes. Null outside sweeps, so ordinary drops fly untouched.
    */
   private static final ThreadLocal<List<ItemStack>> HARVEST = new ThreadLocal<>();

   private VoidGearEvents() {
   }

   // ===== Precise breaker: left-click breaks normally unbreakable blocks =====

   @SubscribeEvent
   public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
      // Runs only on the server side.
      if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getLevel() instanceof ServerLevel level)) {
         return;
      }
      ItemStack tool = event.getItemStack();
      // Only a precise-mode Breaker acts here. Hammer mode keeps normal left-click behaviour.
      if (!(tool.getItem() instanceof VoidBreakerItem) || VoidBreakerItem.isHammer(tool)) {
         return;
      }
      BlockPos pos = event.getPos();
      BlockState state = level.getBlockState(pos);
      // A negative destroy speed marks a block as unbreakable. Every other block mines the normal
      // way.
      if (state.getDestroySpeed(level, pos) >= 0) {
         return; // breakable blocks mine the normal way
      }
      // The click is cancelled only when the block really broke. A refused break (blacklist,
      // portal, world border) falls through to normal handling.
      if (VoidGear.breakBlock(level, player, pos, tool)) {
         event.setCanceled(true);
      }
   }

   // ===== Sweeps around every void-tool break =====

   /**
    * When a player breaks a block, the held void tool's area effect runs
    * inside a drop-gathering sweep.
    */
   @SubscribeEvent
   public static void onBlockBreak(BreakBlockEvent event) {
      // Every swept block fires this event again. Without the SWEEPING check, each one would start
      // its own sweep.
      if (event.isCanceled() || SWEEPING.get()) {
         return; // skip cancelled breaks and breaks made during a sweep
      }
      if (!(event.getPlayer() instanceof ServerPlayer player) || !(event.getLevel() instanceof ServerLevel level)) {
         return;
      }
      // The tool is read from the main hand at break time.
      ItemStack tool = player.getMainHandItem();
      BlockPos pos = event.getPos();
      BlockState state = event.getState();

      // Every server-side player break opens a sweep. With any other tool the routine does
      // nothing, and spill returns on the empty list.
      sweep(level, pos, () -> {
         if (tool.getItem() instanceof VoidBreakerItem && VoidBreakerItem.isHammer(tool)) {
            VoidBreakerItem.sweep(level, player, pos, tool);
         } else if (tool.getItem() instanceof VoidEaterItem && VoidEaterItem.isDestroyer(tool)) {
            VoidEaterItem.sweep(level, player, pos, tool);
         } else if (tool.getItem() instanceof VoidRuinItem) {
            VoidRuinItem.spread(level, player, pos, state, tool);
         }
      });
   }

   /**
    * Runs a sweep with drop-gathering: everything blocks broken during the
    * routine yield lands in one shared list and spills from {@code origin}
    * as matter clusters once the routine finishes.
    */
   public static void sweep(ServerLevel level, BlockPos origin, Runnable routine) {
      // A nested sweep neither resets the harvest nor spills. Only the outermost call does.
      if (SWEEPING.get()) {
         // Already inside a sweep: run in the outer one so its harvest
         // collects these drops too.
         routine.run();
         return;
      }
      SWEEPING.set(true);
      HARVEST.set(new ArrayList<>());
      try {
         routine.run();
      } finally {
         List<ItemStack> gathered = HARVEST.get();
         HARVEST.remove();
         SWEEPING.set(false);
         spill(level, origin, gathered);
      }
   }

   private static void spill(ServerLevel level, BlockPos origin, List<ItemStack> gathered) {
      if (gathered == null || gathered.isEmpty()) {
         return;
      }
      // Gathered stacks are packed by MatterClusterItem.pack, and each result is dropped at the
      // origin.
      for (ItemStack cluster : MatterClusterItem.pack(gathered)) {
         Block.popResource(level, origin, cluster);
      }
   }

   /**
    * Swallows sweep-break drops into the shared harvest list. The blocks
    * still break; only their drops are taken.
    */
   @SubscribeEvent
   public static void onBlockDrops(BlockDropsEvent event) {
      List<ItemStack> harvest = HARVEST.get();
      // Outside a sweep HARVEST is null, so ordinary drops pass untouched.
      if (harvest == null || event.getDrops().isEmpty()) {
         return;
      }
      for (ItemEntity dropped : event.getDrops()) {
         // copy() detaches each kept stack from the ItemEntity that is about to be discarded.
         harvest.add(dropped.getItem().copy());
      }
      // Clearing the list stops these drops from spawning in the world. The block itself still
      // breaks.
      event.getDrops().clear();
   }

   /** A sword blow on a full void set deals at most ARMOURED_DAMAGE. */
   @SubscribeEvent
   public static void onIncomingDamage(LivingIncomingDamageEvent event) {
      if (VoidSwordItem.isSwordBlow(event.getSource()) && VoidArmourSet.isWearingFullSet(event.getEntity())) {
         event.setAmount(Math.min(event.getAmount(), VoidSwordItem.ARMOURED_DAMAGE));
      }
   }

   // ===== Break speed =====

   /** In hammer mode, discard other break-speed changes and keep the original speed. */
   @SubscribeEvent
   public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
      ItemStack tool = event.getEntity().getMainHandItem();
      if (tool.getItem() instanceof VoidBreakerItem && VoidBreakerItem.isHammer(tool)) {
         // Any earlier listener's change is overwritten. Listeners that run later can still alter
         // the speed.
         event.setNewSpeed(event.getOriginalSpeed());
      }
   }
}
