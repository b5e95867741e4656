package com.zenrarix.voidrelic.item.gear;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * <p><b>Sigil</b> — the hoe. Right-click the ground to till one block; while
 * sneaking, every block within 4 of the clicked one on its layer is tilled.
 */
public class VoidTillerItem extends Item {

    /** The till radius around the clicked block when sneaking. */
    private static final int REACH = 4;

    public VoidTillerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        // The client reports SUCCESS without tilling; only the server changes blocks.
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.SUCCESS;

        BlockPos clicked = context.getClickedPos();
        Player player = context.getPlayer();
        // Without sneaking, or with no player, reach is 0 and only the clicked block is tilled.
        // Sneaking covers 9 by 9 (81 blocks), on the clicked layer only.
        int reach = player != null && player.isShiftKeyDown() ? REACH : 0;

        int tilled = 0;
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dz = -reach; dz <= reach; dz++) {
                if (till(serverLevel, clicked.offset(dx, 0, dz))) tilled++;
            }
        }
        if (tilled > 0) {
            level.playSound(null, clicked, SoundEvents.HOE_TILL, SoundSource.BLOCKS, 1.0F, 1.0F);
            if (player != null) player.swing(context.getHand());
            return InteractionResult.SUCCESS;
        }
        // When nothing was tilled, PASS leaves the click to other handling.
        return InteractionResult.PASS;
    }

    /** Tills one soil block with air above it: farmland, or dirt from coarse/rooted dirt. */
    private static boolean till(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        boolean tillable = state.is(Blocks.DIRT) || state.is(Blocks.GRASS_BLOCK)
                || state.is(Blocks.DIRT_PATH) || state.is(Blocks.COARSE_DIRT)
                || state.is(Blocks.ROOTED_DIRT);
        // Soil with anything but air above it is left untouched.
        if (!tillable || !level.getBlockState(pos.above()).isAir()) return false;

        // Coarse and rooted dirt take one use to become dirt and a second to become farmland.
        BlockState result = state.is(Blocks.COARSE_DIRT) || state.is(Blocks.ROOTED_DIRT)
                ? Blocks.DIRT.defaultBlockState() : Blocks.FARMLAND.defaultBlockState();
        level.setBlockAndUpdate(pos, result);
        return true;
    }
}
