// Stand-in for Minecraft's server-side player actions: using items on blocks, using items, breaking blocks.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    protected ServerLevel level;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
        this.level = player.level();
    }

    public boolean isCreative() { return player.getAbilities().instabuild; }

    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return event.getCancellationResult();
        boolean bypass = player.isSecondaryUseActive() && (!player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty());
        if (!bypass) {
            InteractionResult result = state.useItemOn(stack, level, player, hand, hit);
            if (result.consumesAction()) return result;
            if (result instanceof InteractionResult.TryEmptyHandInteraction && hand == InteractionHand.MAIN_HAND) {
                InteractionResult empty = state.useWithoutItem(level, player, hit);
                if (empty.consumesAction()) return empty;
            }
        }
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        return stack.useOn(new UseOnContext(player, hand, hit));
    }

    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return event.getCancellationResult();
        InteractionResult result = stack.getItem().use(level, player, hand);
        if (result instanceof InteractionResult.Success success && success.heldItemTransformedTo() != null
                && success.heldItemTransformedTo() != stack) {
            player.setItemInHand(hand, success.heldItemTransformedTo());
        }
        return result;
    }

    /**
     * Unlike Minecraft, where a start action only begins mining and the block breaks once progress
     * builds up (except in creative or for instantly broken blocks), this stub breaks the block at
     * once after the event passes.
     */
    public boolean handleBlockBreakAction(BlockPos pos, Direction face) {
        PlayerInteractEvent.LeftClickBlock event = new PlayerInteractEvent.LeftClickBlock(player, pos, face,
                PlayerInteractEvent.LeftClickBlock.Action.START);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return false;
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || (!isCreative() && state.getDestroySpeed(level, pos) < 0.0F)) return false;
        return destroyBlock(pos);
    }

    /**
     * Unlike Minecraft, this stub neither damages the held tool nor runs the block's own break
     * hooks. It just removes the block and spawns the drops.
     */
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        BreakBlockEvent event = new BreakBlockEvent(level, pos, state, player);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return false;
        BlockEntity blockEntity = level.getBlockEntity(pos);
        Block block = state.getBlock();
        ItemStack toolCopy = player.getMainHandItem().copy();
        boolean removed = level.removeBlock(pos, false);
        if (!removed || isCreative()) return removed;
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack stack : Block.getDrops(state, level, pos, blockEntity, player, toolCopy)) {
            ItemEntity item = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
            item.setDefaultPickUpDelay();
            drops.add(item);
        }
        BlockDropsEvent dropsEvent = new BlockDropsEvent(level, pos, state, blockEntity, drops, player, toolCopy);
        if (!NeoForge.EVENT_BUS.post(dropsEvent).isCanceled()) {
            for (ItemEntity item : dropsEvent.getDrops()) level.addFreshEntity(item);
        }
        return true;
    }
}
