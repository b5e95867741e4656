/*
 * Right-click finds the nearest structure on the sonar list and reports its compass direction and
 * horizontal distance, or silence if none is found. The server does the work in use, which calls
 * bearing to turn the offset into one of eight compass keys for the message. Distance also sets
 * the pitch of the reply sound.
 */
package com.zenrarix.voidrelic.item;

import com.zenrarix.voidrelic.worldgen.ModStructures;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The void sonar: right-click to learn the direction and distance of the nearest
 * structure on the sonar list (see {@code ModStructures#SONAR_TARGETS}). Other
 * structures are not found this way.
 *
 * <p>The pitch of the reply rises the closer the structure is.</p>
 */
public class VoidSonarItem extends Item {

    /** Search radius, in chunks. */
    private static final int SEARCH_RADIUS_CHUNKS = 160;

    /**
     * Ten seconds at the usual twenty ticks per second.
     */
    private static final int COOLDOWN_TICKS = 200;

    public VoidSonarItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // On the client this reports success and does nothing else, so the search, messages and
        // sounds happen only on the server.
        if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.SUCCESS;
        }

        // The cooldown is set before the search, so a use that finds nothing still costs the full
        // cooldown.
        player.getCooldowns().addCooldown(stack, COOLDOWN_TICKS);

        BlockPos origin = player.blockPosition();
        BlockPos found = serverLevel.findNearestMapStructure(
                ModStructures.SONAR_TARGETS, origin, SEARCH_RADIUS_CHUNKS, false);

        if (found == null) {
            serverPlayer.sendSystemMessage(
                    Component.translatable("item.voidrelic.void_sonar.silence").withStyle(ChatFormatting.DARK_GRAY), true);
            level.playSound(null, player.blockPosition(), SoundEvents.BEACON_DEACTIVATE,
                    SoundSource.PLAYERS, 0.5f, 1.6f);
            return InteractionResult.SUCCESS;
        }

        // Height is ignored: the found position is moved to the player's Y before measuring, and
        // the result is truncated. For example, an offset of 300 east and 400 south gives 500.
        int distance = (int) Math.sqrt(origin.distSqr(new BlockPos(found.getX(), origin.getY(), found.getZ())));
        Component direction = Component.translatable("item.voidrelic.void_sonar.dir." + bearing(origin, found));
        serverPlayer.sendSystemMessage(
                Component.translatable("item.voidrelic.void_sonar.contact", direction, distance)
                        .withStyle(ChatFormatting.AQUA), true);

        // Closer = a higher pip.
        float pitch = 0.6f + 1.2f * (1f - Math.min(1f, distance / 3000f));
        // Pitch runs from 1.8 at distance 0 down to 0.6 at 3000 blocks or more; 500 blocks gives
        // 0.6 + 1.2 × (1 − 1/6) = 1.6.
        level.playSound(null, player.blockPosition(), SoundEvents.BEACON_ACTIVATE,
                SoundSource.PLAYERS, 0.6f, pitch);
        return InteractionResult.SUCCESS;
    }

    /**
     * Clockwise from north in 45-degree steps, so an octant index from bearing maps straight to
     * its key.
     */
    private static final String[] COMPASS_POINTS = {
            "north", "north_east", "east", "south_east", "south", "south_west", "west", "north_west"
    };

    private static String bearing(BlockPos from, BlockPos to) {
        Vec3 d = new Vec3(to.getX() - from.getX(), 0, to.getZ() - from.getZ());
        // atan2(dx, −dz) puts north (negative Z) at 0 and east (positive X) at 90. For dx 300 and
        // dz 400 this is about 143.1 degrees.
        double degrees = (Math.toDegrees(Math.atan2(d.x, -d.z)) + 360.0) % 360.0;
        // Rounds to the nearest 45 degrees, and the modulo folds 360 back to north. 143.1 / 45 ≈
        // 3.18 gives 3 (south_east), and 350 / 45 ≈ 7.8 rounds to 8, which becomes 0 (north).
        int octant = (int) Math.round(degrees / 45.0) % COMPASS_POINTS.length;
        return COMPASS_POINTS[octant];
    }
}
