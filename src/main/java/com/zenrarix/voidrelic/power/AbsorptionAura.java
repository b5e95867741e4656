package com.zenrarix.voidrelic.power;

import com.zenrarix.pricetag.Pricetag;
import com.zenrarix.voidrelic.Config;
import com.zenrarix.voidrelic.ModTags;
import com.zenrarix.voidrelic.item.RelicData;
import com.zenrarix.voidrelic.item.RelicTier;
import com.zenrarix.voidrelic.item.gear.VoidGearEvents;
import com.zenrarix.voidrelic.particle.VoidEffects;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/**
 * The relic's world-facing effects: block absorption, the transmutation payout and the aura's pull.
 */
public final class AbsorptionAura {

    /**
     * Cylinder offsets by (radius, vertical), cached per shape.
     *
     * <p>
     * Sorted once by squared distance from the centre, so iteration consumes the nearest blocks first.
     */
    private static final Map<Long, List<BlockPos>> OFFSET_CACHE = new HashMap<>();

    /**
     * Squared distance from the pull centre at which items are collected and mobs are hurt.
     */
    private static final double CONSUME_DISTANCE_SQ = 1.4 * 1.4;

    private AbsorptionAura() {}

    private static List<BlockPos> offsets(int radius, int verticalRange) {
        // Radius goes in the high 32 bits and vertical range in the low 32. The mask stops a
        // negative vertical range from sign-extending over the radius bits. Radius 3 with vertical
        // 2 gives 0x0000000300000002.
        long key = ((long) radius << 32) | (verticalRange & 0xFFFFFFFFL);
        return OFFSET_CACHE.computeIfAbsent(key, k -> {
            List<BlockPos> out = new ArrayList<>();
            int r2 = radius * radius;
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    // Columns inside or on the circle are kept. Radius 2 gives 13 columns.
                    if (x * x + z * z > r2) {
                        continue;
                    }
                    // Each kept column spans 2 * verticalRange + 1 blocks.
                    for (int y = -verticalRange; y <= verticalRange; y++) {
                        out.add(new BlockPos(x, y, z));
                    }
                }
            }
            // Nearest first, so a budget cuts off the far reach.
            out.sort(Comparator
                    .comparingInt(p -> p.getX() * p.getX() + p.getY() * p.getY() + p.getZ() * p.getZ()));
            // The cached list is immutable, so no caller can reorder or change the shared entry.
            return List.copyOf(out);
        });
    }

    /**
     * Block harvest pass: absorbs up to the configured budget of blocks around the player, nearest first, turning their
     * price into essence.
     *
     * <p>
     * Each block must pass the player's interaction check and an uncancelled {@code BreakBlockEvent}, so protection mods
     * can veto it. No loot is dropped.
     *
     * @return how many blocks were consumed this pass
     */
    public static int runBlockPass(ServerLevel level, ServerPlayer player, ItemStack relic, RelicTier tier) {
        int range = tier.auraRadius();
        if (range <= 0) {
            return 0;
        }

        BlockPos center = player.blockPosition();
        int budget = Config.AURA_BLOCK_BUDGET.get();
        double efficiency = Config.AURA_EFFICIENCY.get();
        int broken = 0;

        for (BlockPos offset : offsets(range, tier.auraVerticalRange())) {
            // The budget is checked before each block, so a budget of 0 consumes nothing.
            if (broken >= budget) {
                break;
            }
            BlockPos pos = center.offset(offset);
            // Positions outside the build height or in unloaded chunks are skipped without using
            // any budget.
            if (level.isOutsideBuildHeight(pos) || !level.isLoaded(pos)) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            // The cheap local checks run first, so the break event is only posted for blocks the
            // aura could actually take.
            if (!isAbsorbable(level, pos, state) || !mayBreak(level, player, pos, state)) {
                continue;
            }
            long value = valueOfBlock(state);
            // Blocks with no price are left in place and do not count toward the budget.
            if (value <= 0) {
                continue;
            }

            // The result is rounded to the nearest unit: a value of 10 at efficiency 0.75 gives 8.
            long gained = Math.round(value * efficiency);
            // destroyBlock(drop=false): the essence is the drop.
            level.destroyBlock(pos, false);
            RelicData.addEssence(relic, gained);
            broken++;

            // The mote is aimed one block above the player's feet.
            VoidEffects.absorb(level, pos, player.position().add(0, 1, 0));
        }
        return broken;
    }

    /**
     * Transmutation: buys up to a stack of the relic's target item with stored essence and hands it to the player.
     * Whatever does not fit in the inventory is dropped at the player's feet.
     */
    public static void payOut(ServerLevel level, ServerPlayer player, ItemStack relic) {
        Item item = RelicData.targetItem(relic);
        int units = RelicData.buy(relic, Pricetag.valueOf(item), 64, Config.TRANSMUTATION_MARKUP.get());
        // Returning here means no empty stack is ever created or handed out.
        if (units <= 0) {
            return;
        }

        ItemStack payout = new ItemStack(item, units);
        // Inventory.add shrinks the stack by however much fitted, so only the remainder is
        // dropped.
        if (!player.getInventory().add(payout) && !payout.isEmpty()) {
            Block.popResource(level, player.blockPosition(), payout);
        }
    }

    /**
     * Pulls items and, where allowed, mobs inside the aura's cylinder toward a point half a block
     * above the player's feet. Anything that gets close is collected or hurt.
     */
    public static void runEntityPass(ServerLevel level, ServerPlayer player, ItemStack relic, RelicTier tier) {
        int range = tier.auraRadius();
        if (range <= 0) {
            return;
        }

        int vertical = tier.auraVerticalRange();
        double pull = Config.AURA_PULL_SPEED.get();
        Vec3 center = player.position().add(0, 0.5, 0);
        // This box only narrows the search. withinCylinder then trims off the corners.
        AABB box = new AABB(player.getX() - range, player.getY() - vertical, player.getZ() - range,
                player.getX() + range, player.getY() + vertical, player.getZ() + range);

        // Items: pulled in, then taken into the inventory once close enough; items that don't fit stay where they are.
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, box,
                e -> e.isAlive() && withinCylinder(player, e, range, vertical))) {
            Vec3 toward = center.subtract(item.position());
            // Within 1.4 blocks of the pull centre, which is 1.96 squared.
            if (toward.lengthSqr() <= CONSUME_DISTANCE_SQ) {
                ItemStack stack = item.getItem();
                // If only part of the stack fits, the rest stays on the entity and the entity is
                // kept.
                if (player.getInventory().add(stack) || stack.isEmpty()) {
                    item.discard();
                }
                continue;
            }
            item.setDeltaMovement(toward.normalize().scale(pull));
            // Marking the entity makes the server send the new velocity to clients.
            item.hurtMarked = true;
        }

        // Mobs: pulled in and hurt once close, if the tier and the config allow it.
        if (tier.consumesMobs() && Config.AURA_DAMAGES_MOBS.get()) {
            float damage = Config.AURA_MOB_DAMAGE.get().floatValue();
            for (LivingEntity mob : level.getEntitiesOfClass(LivingEntity.class, box,
                    e -> isValidAuraTarget(player, e) && withinCylinder(player, e, range, vertical))) {
                Vec3 toward = center.subtract(mob.position());
                if (toward.lengthSqr() <= CONSUME_DISTANCE_SQ) {
                    // The player is both the direct source and the cause, so the damage and any
                    // kill are credited to the player.
                    mob.hurtServer(level, level.damageSources().indirectMagic(player, player), damage);
                    level.sendParticles(ParticleTypes.SOUL, mob.getX(), mob.getY() + 0.5, mob.getZ(), 6, 0.2, 0.2, 0.2, 0.02);
                } else {
                    mob.setDeltaMovement(toward.normalize().scale(pull));
                    mob.hurtMarked = true;
                }
            }
        }
    }

    /**
     * Absorbs every eligible block within the given radius at once, with no budget, turning their price into essence.
     *
     * @return how many blocks were consumed
     */
    public static int collapse(ServerLevel level, ServerPlayer player, ItemStack relic, RelicTier tier, int range) {
        // No budget is applied and range serves as both radius and height. Range 2 therefore
        // covers 13 columns × 5 = 65 positions.
        if (relic.isEmpty()) {
            return 0;
        }

        BlockPos center = player.blockPosition();
        double efficiency = Config.AURA_EFFICIENCY.get();
        int consumed = 0;

        for (BlockPos offset : offsets(range, range)) {
            BlockPos pos = center.offset(offset);
            if (level.isOutsideBuildHeight(pos) || !level.isLoaded(pos)) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            if (!isAbsorbable(level, pos, state) || !mayBreak(level, player, pos, state)) {
                continue;
            }

            long value = valueOfBlock(state);
            if (value <= 0) {
                continue;
            }
            RelicData.addEssence(relic, Math.round(value * efficiency));
            level.destroyBlock(pos, false);
            consumed++;
        }
        return consumed;
    }

    /**
     * Whether the aura may pull this in: no players, nothing dead or invulnerable, nothing named, nothing tamed and
     * nothing tagged as immune.
     */
    private static boolean isValidAuraTarget(Player owner, LivingEntity entity) {
        // Players are never targets, including the owner.
        if (entity == owner || entity instanceof Player || !entity.isAlive() || entity.isInvulnerable()) {
            return false;
        }
        if (entity.hasCustomName()) {
            return false;
        }
        if (entity instanceof TamableAnimal tamed && tamed.isTame()) {
            return false;
        }
        return !entity.getType().builtInRegistryHolder().is(ModTags.EntityTypes.AURA_IMMUNE);
    }

    /**
     * Whether the aura may touch this block at all; checked before the break event is posted.
     */
    private static boolean isAbsorbable(ServerLevel level, BlockPos pos, BlockState state) {
        if (state.isAir()) {
            return false;
        }
        // Blocks with block entities are skipped so their contents are never destroyed.
        if (state.hasBlockEntity()) {
            return false;
        }
        // Fluids and waterlogged blocks are left alone.
        if (!state.getFluidState().isEmpty()) {
            return false;
        }
        if (state.is(ModTags.Blocks.AURA_BLACKLIST)) {
            return false;
        }
        // Negative means indestructible (bedrock, barriers).
        return state.getDestroySpeed(level, pos) >= 0.0F;
    }

    /**
     * Whether the player may break the block: interaction rights, then a cancellable {@code BreakBlockEvent}.
     */
    private static boolean mayBreak(ServerLevel level, ServerPlayer player, BlockPos pos, BlockState state) {
        if (!level.mayInteract(player, pos)) {
            return false;
        }
        BreakBlockEvent event = new BreakBlockEvent(level, pos, state, player);
        // Any listener may cancel the event to veto the break. It is posted as part of a sweep, so a
        // held void tool does not take the probe for a real break and sweep around it.
        VoidGearEvents.sweep(level, pos, () -> NeoForge.EVENT_BUS.post(event));
        return !event.isCanceled();
    }

    private static long valueOfBlock(BlockState state) {
        return Pricetag.valueOf(state.getBlock().asItem());
    }

    private static boolean withinCylinder(Player player, Entity entity, int range, int vertical) {
        double dx = entity.getX() - player.getX();
        double dz = entity.getZ() - player.getZ();
        double dy = entity.getY() - player.getY();
        // The test is inclusive on both axes. Casting to double keeps range * range from
        // overflowing an int.
        return dx * dx + dz * dz <= (double) range * range && Math.abs(dy) <= vertical;
    }
}
