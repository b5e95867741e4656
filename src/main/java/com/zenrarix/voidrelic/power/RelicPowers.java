package com.zenrarix.voidrelic.power;

import com.zenrarix.voidrelic.Config;
import com.zenrarix.voidrelic.attachment.ModAttachments;
import com.zenrarix.voidrelic.item.RelicAccess;
import com.zenrarix.voidrelic.item.RelicData;
import com.zenrarix.voidrelic.item.RelicTier;
import com.zenrarix.voidrelic.network.RelicSync;
import com.zenrarix.voidrelic.particle.VoidEffects;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForgeMod;

/**
 * Applies the evolution tier's passive abilities to a player and runs their upkeep.
 *
 * <p>
 * Everything here is a transient modifier or potion effect, so falling back to the dormant tier strips what was granted.
 */
public final class RelicPowers {

    /**
     * Refresh interval for the passive effects, in ticks.
     */
    private static final int EFFECT_REFRESH_TICKS = 20;
    /**
     * Effects last 200 ticks but are refreshed every 20, so they never lapse while the powers
     * hold.
     */
    private static final int EFFECT_DURATION_TICKS = 200;

    /**
     * Night vision is given a longer duration so it stays well away from the low-duration flicker
     * vanilla shows near expiry.
     */
    private static final int NIGHT_VISION_TICKS = 400;

    /**
     * {@link #tick} runs every server tick; upkeep is drained in one batch every this many ticks.
     */
    private static final int ENERGY_APPLY_INTERVAL = 40;

    /**
     * Interval, in ticks, between ambient mote spawns.
     */
    private static final int AMBIENT_AURA_INTERVAL = 4;

    /**
     * How often Transmutation pays out the target item, in ticks.
     */
    private static final int CONVERSION_INTERVAL = 20;

    // --- Modifier identities: one per axis, so tiers overwrite rather than stack ---

    private static final float DEFAULT_FLYING_SPEED = 0.05F;
    /**
     * These are fixed ids: re-adding with the same id updates the existing modifier instead of
     * stacking a second one.
     */
    private static final Identifier HEALTH_MODIFIER = Identifier.fromNamespaceAndPath("voidrelic", "relic_health");
    private static final Identifier ATTACK_MODIFIER = Identifier.fromNamespaceAndPath("voidrelic", "relic_attack");
    private static final Identifier FLIGHT_MODIFIER = Identifier.fromNamespaceAndPath("voidrelic", "relic_flight");

    private static final int WARNING_TICKS = 100;
    private static final int WARNING_INTERVAL = 40;

    private RelicPowers() {}

    /**
     * Per-player passive upkeep, called every tick; only does work on the server.
     */
    public static void tick(Player player) {
        // This is a no-op on the client and for players that are not ServerPlayer.
        if (!(player.level() instanceof ServerLevel level) || !(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        // Sync runs before the relic check, so it also happens when no relic is equipped.
        RelicSync.tick(serverPlayer);
        ItemStack relic = RelicAccess.equipped(player);
        RelicTier tier = relic.isEmpty() ? RelicTier.DORMANT : RelicData.tier(relic);

        // A missing or unawakened relic grants nothing and switches the aura off.
        if (relic.isEmpty() || !tier.isAwakened()) {
            // Applying DORMANT every tick removes any modifiers left over from an earlier tier.
            applyAttributes(player, RelicTier.DORMANT);
            restoreFlightSpeed(player);
            setAuraActive(player, false);
            return;
        }

        // The aura runs only if switched on, granted by the tier and allowed by the config.
        boolean auraActive = isAuraActive(player) && tier.hasAura() && Config.ALLOW_AURA.get();

        // Upkeep is drained in batches; if it can't be paid, the powers are stripped for this tick.
        if (player.tickCount % ENERGY_APPLY_INTERVAL == 0) {
            // The per-tick cost is charged for the whole interval: 15 per tick becomes 600 every
            // 40 ticks.
            int cost = upkeepFor(player, tier, auraActive) * ENERGY_APPLY_INTERVAL;
            if (!RelicData.consumeEnergy(relic, cost)) {
                goDormant(serverPlayer, relic);
                return;
            }
            // A successful payment ends the warning window, so the next failure starts a fresh
            // one.
            clearWarning(serverPlayer);
        }

        applyAttributes(player, tier);
        applyFlight(player, tier);
        applyEffects(player, tier);

        if (player.tickCount % AMBIENT_AURA_INTERVAL == 0) {
            spawnAmbientAura(level, player, tier);
        }

        // Transmutation: periodically pay out the chosen target item.
        if (player.tickCount % CONVERSION_INTERVAL == 0 && tier.hasTransmutation() && RelicData.isConverting(relic)) {
            AbsorptionAura.payOut(level, serverPlayer, relic);
        }

        if (!auraActive) {
            return;
        }
        AbsorptionAura.runEntityPass(level, serverPlayer, relic, tier);

        if (player.tickCount % Config.AURA_INTERVAL_TICKS.get() == 0) {
            AbsorptionAura.runBlockPass(level, serverPlayer, relic, tier);
        }
    }

    /**
     * Energy per tick while the aura is active: the passive cost, the flight cost while flying, and the aura cost scaled
     * by the tier index (at least once). Nothing is charged while the aura is off.
     */
    private static int upkeepFor(Player player, RelicTier tier, boolean auraActive) {
        if (!auraActive) {
            return 0;
        }

        int cost = Config.ENERGY_PASSIVE_PER_TICK.get();
        if (player.getAbilities().flying) {
            cost += Config.ENERGY_FLIGHT_PER_TICK.get();
        }
        // With passive 1, flight 2, aura 3 and tier index 4, the cost is 1 + 2 + 12 = 15 per tick.
        // Index 0 is still charged the aura cost once.
        return cost + Config.ENERGY_AURA_PER_TICK.get() * Math.max(1, tier.index());
    }

    /**
     * Per player, the tick until which the out-of-energy warning is repeated.
     */
    private static final Map<UUID, Integer> WARNED = new ConcurrentHashMap<>();

    /**
     * Strips the tier's powers when upkeep can't be paid, switches the aura off, and warns the player for a short while.
     */
    private static void goDormant(ServerPlayer player, ItemStack relic) {
        applyAttributes(player, RelicTier.DORMANT);
        restoreFlightSpeed(player);
        if (isAuraActive(player)) {
            setAuraActive(player, false);
        }

        // The window is fixed at the first failure. goDormant only runs on multiples of 40, so
        // failures at T, T+40 and T+80 each warn, and the window ends at T+100.
        int until = WARNED.computeIfAbsent(player.getUUID(), id -> player.tickCount + WARNING_TICKS);
        if (player.tickCount <= until && player.tickCount % WARNING_INTERVAL == 0) {
            player.sendSystemMessage(
                    Component.translatable("message.voidrelic.out_of_energy"), true);
        }
    }

    public static void clearWarning(ServerPlayer player) {
        WARNED.remove(player.getUUID());
    }

    private static void applyAttributes(Player player, RelicTier tier) {
        setModifier(player.getAttribute(Attributes.MAX_HEALTH), HEALTH_MODIFIER, tier.bonusHealth());

        setModifier(player.getAttribute(Attributes.ATTACK_DAMAGE), ATTACK_MODIFIER, tier.bonusAttack());

        // Flight is granted through NeoForge's creative-flight attribute and removed with the modifier.
        boolean flight = tier.hasFlight() && Config.ALLOW_FLIGHT.get();
        // A value of 1.0 adds the flight modifier; 0.0 removes it through setModifier.
        setModifier(player.getAttribute(NeoForgeMod.CREATIVE_FLIGHT), FLIGHT_MODIFIER, flight ? 1.0 : 0.0);
    }

    private static void applyFlight(Player player, RelicTier tier) {
        if (tier.hasFlight() && Config.ALLOW_FLIGHT.get()) {
            // Comparing first means the abilities update is only sent when the speed actually
            // changes.
            if (player.getAbilities().getFlyingSpeed() != tier.flyingSpeed()) {
                player.getAbilities().setFlyingSpeed(tier.flyingSpeed());
                player.onUpdateAbilities();
            }
        } else {
            restoreFlightSpeed(player);
        }
    }

    private static void restoreFlightSpeed(Player player) {
        // Already at the default, so no abilities update is needed.
        if (player.getAbilities().getFlyingSpeed() == DEFAULT_FLYING_SPEED) {
            return;
        }
        // Creative and spectator flight speed is left alone.
        if (player.isCreative() || player.isSpectator()) {
            return;
        }
        player.getAbilities().setFlyingSpeed(DEFAULT_FLYING_SPEED);
        player.onUpdateAbilities();
    }

    private static void applyEffects(Player player, RelicTier tier) {
        if (player.tickCount % EFFECT_REFRESH_TICKS != 0) {
            return;
        }
        // Ambient effects without particles, refreshed well before they run out.
        player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, NIGHT_VISION_TICKS, 0, true, false, true), null);
        player.addEffect(
                new MobEffectInstance(MobEffects.WATER_BREATHING, EFFECT_DURATION_TICKS, 0, true, false, true), null);

        // Glowing applies from Ascendant upward.
        if (tier.index() >= RelicTier.ASCENDANT.index()) {
            player.addEffect(new MobEffectInstance(MobEffects.GLOWING, EFFECT_DURATION_TICKS, 0, true, false, false), null);
        }
    }

    /**
     * A low orbit of motes around the player, so an attuned player is visibly different.
     *
     * <p>
     * The number of motes grows with the tier, and higher tiers add extra rings.
     */
    private static void spawnAmbientAura(ServerLevel level, Player player, RelicTier tier) {
        // The orbit advances 0.2 radians per tick. Since this runs every 4 ticks, each spawn steps
        // 0.8 radians.
        double t = player.tickCount * 0.2;
        // One mote per tier index, at least one.
        int count = Math.max(1, tier.index());
        // Index 3 gives a radius of 1.06 blocks.
        double radius = 0.7 + tier.index() * 0.12;

        for (int i = 0; i < count; i++) {
            // The motes are evenly spaced around the circle: with 4 motes they sit a quarter turn
            // apart.
            double angle = t + 2.0 * Math.PI * i / count;
            double x = player.getX() + Math.cos(angle) * radius;
            double z = player.getZ() + Math.sin(angle) * radius;
            // Bob between 0.2 and 0.7 blocks above the feet.
            double y = player.getY() + 0.2 + 0.5 * (0.5 + 0.5 * Math.sin(t * 1.7));

            level.sendParticles(VoidEffects.mote(), x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        }

        // From Ascendant up, a slower pair of rising wisps at the feet.
        if (tier.index() >= RelicTier.ASCENDANT.index() && player.tickCount % 20 == 0) {
            double spin = t * 0.6;
            for (int i = 0; i < 2; i++) {
                double angle = spin + Math.PI * i;
                level.sendParticles(
                        VoidEffects.wisp(),
                        player.getX() + Math.cos(angle) * 0.85,
                        player.getY() + 0.05,
                        player.getZ() + Math.sin(angle) * 0.85,
                        0, 0.0, 0.05, 0.0, 1.0);
            }
        }

        // At Godhood, a wider counter-rotating ring of three motes.
        if (tier == RelicTier.GODHOOD && player.tickCount % 10 == 0) {
            // The negative sign turns this ring the opposite way to the inner orbit.
            double angle = -t * 0.45;
            for (int i = 0; i < 3; i++) {
                double a = angle + i * (2.0 * Math.PI / 3.0);
                level.sendParticles(
                        VoidEffects.mote(),
                        player.getX() + Math.cos(a) * 1.25,
                        player.getY() + 0.15 + (i % 2) * 0.5,
                        player.getZ() + Math.sin(a) * 1.25,
                        1, 0.06, 0.1, 0.06, 0.0);
            }
        }
    }

    private static void setModifier(AttributeInstance instance, Identifier id, double amount) {
        // The player may lack the attribute; in that case there is nothing to change.
        if (instance == null) {
            return;
        }
        // Zero or negative amounts remove the modifier, so a negative bonus is never applied.
        if (amount > 0) {
            instance.addOrUpdateTransientModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE));
        } else {
            instance.removeModifier(id);
        }
    }

    // --- Aura switch ---

    public static boolean isAuraActive(Player player) {
        return player.getData(ModAttachments.AURA_ACTIVE);
    }

    public static void setAuraActive(Player player, boolean active) {
        // The attachment is only written when the value actually changes.
        if (player.getData(ModAttachments.AURA_ACTIVE) == active) {
            return;
        }
        player.setData(ModAttachments.AURA_ACTIVE, active);
    }
}
