package com.zenrarix.voidrelic.item.gear;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * <p><b>Ruin</b> — the axe. Breaking a log fells every log connected to it,
 * breaking leaves takes the nearby leaves with it; a sneaking use in the air
 * breaks every log within 13 blocks and turns grass blocks there to dirt.
 */
public class VoidRuinItem extends Item {

    /** The radius of the sneaking air sweep. */
    private static final int SWEEP = 13;
    /** The radius leaves are thinned out within. */
    private static final int LEAF_RADIUS = 2;
    /** The blocks a single felling may take at most. */
    private static final int LIMIT = 4096;

    public VoidRuinItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only a sneaking use sweeps
        if (!player.isShiftKeyDown()) return InteractionResult.PASS;
        // The sweep runs on the server only, but the client still returns SUCCESS below, so both
        // sides agree that the use happened.
        if (player instanceof ServerPlayer serverPlayer && level instanceof ServerLevel serverLevel) {
            VoidGearEvents.sweep(serverLevel, player.blockPosition(),
                    () -> clearFelling(serverLevel, serverPlayer, hand));
            level.playSound(null, player.blockPosition(), SoundEvents.WOOD_BREAK, SoundSource.PLAYERS, 0.8F, 0.6F);
        }
        return InteractionResult.SUCCESS;
    }

    /** Air sweep: every log within {@link #SWEEP} blocks breaks, every grass block turns to dirt. */
    private void clearFelling(ServerLevel level, ServerPlayer player, InteractionHand hand) {
        // The cube is 27 blocks a side (19,683 positions), centred on the player's position.
        BlockPos origin = player.blockPosition();
        ItemStack tool = player.getItemInHand(hand);
        for (BlockPos spot : BlockPos.betweenClosed(
                origin.offset(-SWEEP, -SWEEP, -SWEEP), origin.offset(SWEEP, SWEEP, SWEEP))) {
            BlockState state = level.getBlockState(spot);
            if (state.is(BlockTags.LOGS)) {
                // betweenClosed keeps moving one mutable position, so each break and block change
                // gets an immutable copy.
                VoidGear.breakBlock(level, player, spot.immutable(), tool);
            } else if (state.is(Blocks.GRASS_BLOCK)) {
                level.setBlockAndUpdate(spot.immutable(), Blocks.DIRT.defaultBlockState());
            }
        }
    }

    /**
     * Spreads a block break: a broken log fells its whole trunk, broken leaves
     * take the other leaves within reach with them.
     */
    public static void spread(ServerLevel level, ServerPlayer player, BlockPos origin,
                              BlockState broken, ItemStack tool) {
        if (broken.is(BlockTags.LOGS)) {
            fell(level, player, origin, tool);
        } else if (broken.is(BlockTags.LEAVES)) {
            for (BlockPos spot : BlockPos.betweenClosed(
                    origin.offset(-LEAF_RADIUS, -LEAF_RADIUS, -LEAF_RADIUS),
                    origin.offset(LEAF_RADIUS, LEAF_RADIUS, LEAF_RADIUS))) {
                // Offsets whose squared length is above 5 are skipped, which rounds off the cube.
                // (2,1,0) gives 5 and breaks; (2,1,1) gives 6 and (2,2,0) gives 8, so both stay.
                if (spot.equals(origin) || origin.distSqr(spot) > LEAF_RADIUS * LEAF_RADIUS + 1) continue;
                if (level.getBlockState(spot).is(BlockTags.LEAVES)) {
                    VoidGear.breakBlock(level, player, spot.immutable(), tool);
                }
            }
        }
    }

    /** Fells a trunk breadth-first through logs touching logs, shattering each. */
    private static void fell(ServerLevel level, ServerPlayer player, BlockPos origin, ItemStack tool) {
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> frontier = new ArrayDeque<>();
        frontier.add(origin);
        // Marking the origin as seen keeps its neighbours from queuing it again.
        seen.add(origin);
        int broken = 0;
        // LIMIT counts broken logs only. Once it is reached, the rest of the frontier is dropped
        // and the trunk is left partly standing.
        while (!frontier.isEmpty() && broken < LIMIT) {
            BlockPos current = frontier.poll();
            // The origin block itself is left to the ongoing break
            if (!current.equals(origin)) {
                // A queued log is checked again when dequeued, since it may no longer be a log by
                // then.
                if (!level.getBlockState(current).is(BlockTags.LOGS)) continue;
                VoidGear.breakBlock(level, player, current, tool);
                broken++;
            }
            // 26-connectivity: diagonal trunks and branch ends still fall
            for (BlockPos next : BlockPos.betweenClosed(
                    current.offset(-1, -1, -1), current.offset(1, 1, 1))) {
                // The copy matters because the seen set and the queue keep positions that the
                // iterator would otherwise move. The 3x3x3 cube includes current itself, which is
                // already in seen.
                BlockPos copy = next.immutable();
                if (seen.add(copy) && level.getBlockState(copy).is(BlockTags.LOGS)) {
                    frontier.add(copy);
                }
            }
        }
    }
}
