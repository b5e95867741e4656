/*
 * Handles a server-side ultimate cast. cast runs its checks in order: a relic is equipped, its
 * tier index is at least Ascendant's, the player's stored ready-at game time has passed, and the
 * relic can pay 250,000 energy. It sends an action-bar message and stops at the first check that
 * fails. Only after energy is taken does it write the next ready time to the player's
 * ULTIMATE_READY_AT attachment and call detonate, which runs the collapse through AbsorptionAura
 * and plays the effects.
 */
package com.zenrarix.voidrelic.power;

import com.zenrarix.voidrelic.Config;
import com.zenrarix.voidrelic.attachment.ModAttachments;
import com.zenrarix.voidrelic.item.RelicAccess;
import com.zenrarix.voidrelic.item.RelicData;
import com.zenrarix.voidrelic.item.RelicTier;
import com.zenrarix.voidrelic.particle.VoidEffects;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * The Ascendant-only ultimate: a collapse around the caster.
 *
 * <p>It spends a large lump of energy in one go and is then locked behind a configurable
 * cooldown.
 */
public final class Ultimate {

    /** Energy one cast spends. */
    private static final int ENERGY_COST = 250_000;

    private Ultimate() {}

    /** Fire the ultimate. Sends feedback instead if the player can't use it. */
    public static void cast(ServerPlayer player) {
        ItemStack relic = RelicAccess.equipped(player);
        if (relic.isEmpty()) {
            player.sendSystemMessage(Component.translatable("message.voidrelic.no_relic"), true);
            return;
        }

        RelicTier tier = RelicData.tier(relic);
        if (tier.index() < RelicTier.ASCENDANT.index()) {
            player.sendSystemMessage(Component.translatable("message.voidrelic.ultimate_locked"), true);
            return;
        }

        ServerLevel level = player.level();
        long now = level.getGameTime();
        long readyAt = player.getData(ModAttachments.ULTIMATE_READY_AT);
        if (now < readyAt) {
            // Game time runs at 20 ticks per second and integer division floors, so the Math.max
            // keeps a sub-second wait from showing as 0. For example, 15 ticks left shows 1 and 45
            // ticks left shows 2.
            long secondsLeft = Math.max(1, (readyAt - now) / 20);
            player.sendSystemMessage(
                    Component.translatable("message.voidrelic.ultimate_cooldown", secondsLeft), true);
            return;
        }

        // Energy is only taken once the tier and cooldown checks pass, so a refused cast costs
        // nothing. If consumeEnergy reports false, no cooldown is set.
        if (!RelicData.consumeEnergy(relic, ENERGY_COST)) {
            player.sendSystemMessage(Component.translatable("message.voidrelic.ultimate_no_energy"), true);
            return;
        }

        // Ready-at is an absolute game time: with now = 1000 and a configured cooldown of 600, the
        // ultimate can be used again from tick 1600. It is written before detonate runs.
        player.setData(ModAttachments.ULTIMATE_READY_AT,
                now + Config.ULTIMATE_COOLDOWN_TICKS.get());
        detonate(level, player, tier);
    }

    private static void detonate(ServerLevel level, ServerPlayer player, RelicTier tier) {
        int radius = Config.ULTIMATE_RADIUS.get();
        // Fetches the equipped relic again rather than receiving it from cast; collapse gets it
        // together with the tier checked in cast.
        ItemStack relic = RelicAccess.equipped(player);

        // Collapse everything within the radius around the caster.
        int drained = AbsorptionAura.collapse(level, player, relic, tier, radius);

        double x = player.getX();
        // All effects are centred one block above the player's feet.
        double y = player.getY() + 1.0;
        double z = player.getZ();
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, x, y, z, 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.SONIC_BOOM, x, y, z, 1, 0, 0, 0, 0);
        VoidEffects.ultimate(level, new Vec3(x, y, z), radius);

        // The count returned by collapse is passed into the chat message.
        player.sendSystemMessage(
                Component.translatable("message.voidrelic.ultimate_cast", drained), true);
    }
}
