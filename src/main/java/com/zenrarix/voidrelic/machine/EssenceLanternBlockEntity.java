package com.zenrarix.voidrelic.machine;

import com.zenrarix.voidrelic.MachineConfig;
import com.zenrarix.voidrelic.particle.VoidEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Heals every hurt, non-spectating player within the configured radius once per configured
 * interval.
 */
public class EssenceLanternBlockEntity extends BlockEntity {

    public EssenceLanternBlockEntity(BlockPos pos, BlockState state) {
        super(ModMachines.ESSENCE_LANTERN_BE.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, EssenceLanternBlockEntity be) {
        int radius = MachineConfig.LANTERN_RADIUS.getAsInt();
        // A radius of 0 or less disables the lantern. Client levels never scan.
        if (radius <= 0 || !(level instanceof ServerLevel serverLevel)) return;
        // Amortize the scan: per-lantern phase offsets so many lanterns don't all tick together.
        int interval = MachineConfig.LANTERN_INTERVAL.getAsInt();
        // The interval must be positive. floorMod keeps the offset in [0, interval) for negative
        // hashes: with interval 20 and hash -3 the offset is 17, so the lantern fires when
        // gameTime % 20 == 3.
        if ((level.getGameTime() + Math.floorMod(pos.hashCode(), interval)) % interval != 0) return;
        float amount = (float) MachineConfig.LANTERN_AMOUNT.getAsDouble();
        if (amount <= 0f) return;
        // The box spans radius blocks past the lantern block on each side, so radius 2 covers
        // 5×5×5.
        AABB glow = new AABB(pos).inflate(radius);
        for (Player player : level.players()) {
            if (!glow.contains(player.position()) || player.isSpectator()) continue;
            if (player.getHealth() >= player.getMaxHealth()) continue; // only a hurt body drinks the glow
            player.heal(amount);
            // A soft curl of void-mist around the healed player.
            for (int i = 0; i < 3; i++) {
                // Three wisps sit 120° apart and rotate 0.12 rad per game tick.
                double angle = level.getGameTime() * 0.12 + i * (Math.PI * 2 / 3);
                // With count 0, the (0, 0.06, 0) values act as motion scaled by speed 1, so each
                // wisp drifts slowly upward.
                serverLevel.sendParticles(VoidEffects.wisp(),
                        player.getX() + Math.cos(angle) * 0.7, player.getY() + 0.08,
                        player.getZ() + Math.sin(angle) * 0.7, 0, 0, 0.06, 0, 1);
            }
        }
    }
}
