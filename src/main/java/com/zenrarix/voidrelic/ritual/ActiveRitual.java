/*
 * Runs one ascension ritual at an altar, advanced once per server tick by RitualManager until tick
 * returns false. Each tick first checks that the caster is online, alive, in the ritual's level
 * and near the altar, and that the altar still matches; otherwise the ritual fails. Channelling
 * draws a tightening particle helix for 160 ticks, then either completes or, for Ascendant and
 * above, spawns buffed ravager guardians and switches to fighting. Fighting shows the guardians'
 * combined health on a boss bar, completing when all are down or failing after the time limit;
 * completion advances the equipped relic's tier.
 */
package com.zenrarix.voidrelic.ritual;

import com.zenrarix.voidrelic.item.RelicAccess;
import com.zenrarix.voidrelic.item.RelicData;
import com.zenrarix.voidrelic.item.RelicTier;
import com.zenrarix.voidrelic.particle.VoidEffects;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * One in-progress ascension ritual, driven server-side from {@link RitualManager}.
 *
 * <p>It runs in two phases. {@code CHANNELLING} lasts a few seconds, with particles spiralling
 * up out of the altar and a building hum, and ends in a flash. Ascendant and Godhood rituals then
 * move on to {@code FIGHTING}, where void guardians must be defeated before the upgrade lands.
 *
 * <h3>Abandoning</h3>
 * Dying, logging out, changing dimension or walking too far from the altar fails the ritual;
 * so does breaking the altar. The catalysts stay spent.
 */
public class ActiveRitual {

    /** Past this distance from the altar core the channel is treated as abandoned. */
    private static final double LEASH_RADIUS = 12.0;
    /** Channel length, in ticks. */
    private static final int CHANNEL_TICKS = 160;
    /** Fight timeout -- guardians despawn and the ritual fails if the player takes forever. */
    private static final int MAX_FIGHT_TICKS = 20 * 300;

    /**
     * Transient modifiers are keyed by these ids, so applying one again to the same mob updates it
     * instead of stacking a second bonus.
     */
    private static final Identifier GUARDIAN_HEALTH =
            Identifier.fromNamespaceAndPath("voidrelic", "guardian_health");
    private static final Identifier GUARDIAN_DAMAGE =
            Identifier.fromNamespaceAndPath("voidrelic", "guardian_damage");

    /**
     * DONE is terminal: tick returns false for it and RitualManager drops the ritual.
     */
    private enum Phase { CHANNELLING, FIGHTING, DONE }

    private final ServerLevel level;
    private final BlockPos core;
    /**
     * Only the UUID is kept; tick looks the player up each time, so a player who has logged out
     * comes back as null and fails the ritual.
     */
    private final UUID playerId;
    private final RelicTier targetTier;

    private Phase phase = Phase.CHANNELLING;
    /**
     * Counts ticks within the current phase; it is reset to 0 when fighting begins, so the fight
     * timeout is measured from the summoning.
     */
    private int ticks;

    // Fight-phase state.
    private final List<UUID> guardians = new ArrayList<>();
    private ServerBossEvent bossBar;
    /**
     * Sum of every spawned guardian's max health; the boss bar divides current health by it.
     */
    private float totalGuardianHealth;

    public ActiveRitual(ServerLevel level, BlockPos core, ServerPlayer player, RelicTier targetTier) {
        this.level = level;
        // Stored immutable so the position RitualManager.findAt compares against cannot change
        // after construction.
        this.core = core.immutable();
        this.playerId = player.getUUID();
        this.targetTier = targetTier;
    }

    public BlockPos core() {
        return core;
    }

    public boolean isFinished() {
        return phase == Phase.DONE;
    }

    /** Advance one server tick. Returns {@code false} once the ritual has ended (either way). */
    public boolean tick() {
        // Squared distance from the block centre is compared with 12 squared (144), avoiding a
        // square root. The level check uses identity, so a player in another dimension fails here.
        ServerPlayer player = level.getServer().getPlayerList().getPlayer(playerId);
        if (player == null || !player.isAlive() || player.level() != this.level
                || player.distanceToSqr(core.getX() + 0.5, core.getY() + 0.5, core.getZ() + 0.5)
                        > LEASH_RADIUS * LEASH_RADIUS) {
            fail(player, "message.voidrelic.ritual_abandoned");
            return false;
        }
        // The altar is re-checked every tick, so breaking or swapping any footprint block fails
        // the ritual in either phase.
        if (!RitualAltar.isValid(level, core)) {
            fail(player, "message.voidrelic.ritual_broken");
            return false;
        }

        // Incremented before dispatch, so the first channel tick sees ticks = 1.
        ticks++;
        return switch (phase) {
            case CHANNELLING -> tickChannel(player);
            case FIGHTING -> tickFight(player);
            case DONE -> false;
        };
    }

    // ------------------------------------------------------------------ channelling

    private boolean tickChannel(ServerPlayer player) {
        // Fraction of the channel done, clamped to 1; for example, tick 80 gives 0.5.
        double progress = Math.min(1.0, ticks / (double) CHANNEL_TICKS);
        double cx = core.getX() + 0.5;
        double cy = core.getY() + 1.0;
        double cz = core.getZ() + 0.5;

        // A reverse-portal helix climbing out of the crystal, tightening as the channel builds.
        double radius = 3.0 * (1.0 - progress) + 0.4;
        // Three strands, 120° apart, each advancing 0.35 radians per tick. The radius shrinks from
        // 3.4 at the start to 0.4 at the end (1.9 at progress 0.5), and the particles rise 1.6
        // blocks above the core over the channel.
        for (int i = 0; i < 3; i++) {
            double angle = ticks * 0.35 + i * (Math.PI * 2 / 3);
            double px = cx + Math.cos(angle) * radius;
            double pz = cz + Math.sin(angle) * radius;
            level.sendParticles(ParticleTypes.REVERSE_PORTAL, px, cy + progress * 1.6, pz,
                    2, 0.02, 0.02, 0.02, 0.01);
        }
        // One hum per second, with pitch 0.5 + progress: about 0.625 at tick 20, rising to 1.5 at
        // tick 160.
        if (ticks % 20 == 0) {
            level.playSound(null, core, SoundEvents.BEACON_AMBIENT, SoundSource.BLOCKS,
                    1.0F, 0.5F + (float) progress);
        }

        // Keeps channelling through tick 159; the flash and resolution happen on tick 160.
        if (ticks < CHANNEL_TICKS) {
            return true;
        }
        // Channel complete: flash, then resolve.
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, cx, cy, cz, 1, 0, 0, 0, 0);
        level.playSound(null, core, SoundEvents.END_PORTAL_SPAWN, SoundSource.BLOCKS, 1.0F, 0.7F);

        // Guarded tiers switch phase and return true so ticking continues; other tiers complete
        // here and return false.
        if (needsGuardians()) {
            summonGuardians(player);
            phase = Phase.FIGHTING;
            ticks = 0;
            return true;
        }
        complete(player);
        return false;
    }

    /**
     * Compares tier indices, so any tier at or above Ascendant's index is guarded.
     */
    private boolean needsGuardians() {
        // Only the Ascendant and Godhood upgrades are guarded.
        return targetTier.index() >= RelicTier.ASCENDANT.index();
    }

    // --------------------------------------------------------------------- fighting

    private boolean tickFight(ServerPlayer player) {
        // A guardian counts only if getEntity still finds it as a living entity, so one removed
        // from the level is treated the same as one killed.
        float remaining = 0;
        boolean anyAlive = false;
        for (UUID id : guardians) {
            Entity e = level.getEntity(id);
            if (e instanceof LivingEntity le && le.isAlive()) {
                anyAlive = true;
                remaining += le.getHealth();
            }
        }
        // The progress ratio is clamped to 0..1. A zero total, when no guardian spawned, shows an
        // empty bar instead of dividing by zero. For example, a total of 360 with 90 remaining
        // shows 0.25.
        if (bossBar != null) {
            bossBar.setProgress(totalGuardianHealth <= 0 ? 0f
                    : Math.max(0f, Math.min(1f, remaining / totalGuardianHealth)));
        }

        // Checked before the timeout, so killing the last guardian on the final tick still
        // completes. An empty guardian list completes on the first fight tick.
        if (!anyAlive) {
            // All guardians down -- the way opens.
            complete(player);
            return false;
        }
        // Fails on the fight's tick 6001, just past 300 seconds at 20 ticks per second.
        if (ticks > MAX_FIGHT_TICKS) {
            fail(player, "message.voidrelic.ritual_timeout");
            return false;
        }
        return true;
    }

    private void summonGuardians(ServerPlayer player) {
        // The bar gets a fresh random id and is shown only to the caster.
        bossBar = new ServerBossEvent(UUID.randomUUID(),
                Component.translatable("boss.voidrelic.guardian"),
                BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);
        bossBar.setDarkenScreen(true);
        bossBar.setCreateWorldFog(true);
        bossBar.addPlayer(player);

        // Godhood gets three guardians with +180 max health and +8 attack damage; Ascendant gets
        // two with +80 and +4.
        int count = targetTier == RelicTier.GODHOOD ? 3 : 2;
        double healthBonus = targetTier == RelicTier.GODHOOD ? 180.0 : 80.0;
        double damageBonus = targetTier == RelicTier.GODHOOD ? 8.0 : 4.0;

        totalGuardianHealth = 0;
        for (int i = 0; i < count; i++) {
            // Guardians are spaced evenly on a 3-block circle around the altar centre: two sit on
            // opposite sides, three sit 120° apart. Each faces along its own angle.
            double angle = (Math.PI * 2 / count) * i;
            double sx = core.getX() + 0.5 + Math.cos(angle) * 3.0;
            double sz = core.getZ() + 0.5 + Math.sin(angle) * 3.0;

            Mob guardian = EntityType.RAVAGER.create(level, EntitySpawnReason.EVENT);
            // A guardian that cannot be created is skipped and left out of the list and the health
            // total.
            if (guardian == null) {
                continue;
            }
            guardian.snapTo(sx, core.getY() + 1.0, sz, (float) Math.toDegrees(angle), 0);
            guardian.setCustomName(Component.translatable("boss.voidrelic.guardian"));
            guardian.setCustomNameVisible(false);
            guardian.setPersistenceRequired();
            buff(guardian, Attributes.MAX_HEALTH, GUARDIAN_HEALTH, healthBonus);
            buff(guardian, Attributes.ATTACK_DAMAGE, GUARDIAN_DAMAGE, damageBonus);
            // Set after the buff so the guardian starts at the raised max health instead of the
            // base value.
            guardian.setHealth(guardian.getMaxHealth());
            // Both effects last exactly the fight timeout and are created as ambient with their
            // particles hidden.
            guardian.addEffect(new MobEffectInstance(MobEffects.GLOWING, MAX_FIGHT_TICKS, 0, true, false));
            guardian.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, MAX_FIGHT_TICKS, 0, true, false));
            level.addFreshEntity(guardian);
            // Targeting is set after the guardian is added to the level, aiming it at the caster.
            guardian.setTarget(player);

            // Stored by UUID, not by reference; tickFight and despawnGuardians look each one up
            // again.
            guardians.add(guardian.getUUID());
            totalGuardianHealth += guardian.getMaxHealth();
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, sx, core.getY() + 1.5, sz,
                    40, 0.4, 0.8, 0.4, 0.05);
        }

        level.playSound(null, core, SoundEvents.WARDEN_ROAR, SoundSource.HOSTILE, 1.2F, 0.7F);
        player.sendSystemMessage(Component.translatable("message.voidrelic.guardians_summoned"), false);
    }

    /**
     * If the mob has no such attribute, the bonus is silently skipped.
     */
    private static void buff(Mob mob, Holder<Attribute> attr, Identifier id, double bonus) {
        AttributeInstance inst = mob.getAttribute(attr);
        if (inst != null) {
            // ADD_VALUE adds bonus as a flat amount on top of the base value.
            inst.addOrUpdateTransientModifier(new AttributeModifier(id, bonus, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    // --------------------------------------------------------------------- resolution

    private void complete(ServerPlayer player) {
        // Marks the ritual done before anything else, so a missing relic still ends it. No despawn
        // is needed, since every guardian is already gone when this runs.
        phase = Phase.DONE;
        clearBossBar();

        // The relic is looked up at completion, not at the start. If none is equipped, the spent
        // catalysts buy nothing.
        ItemStack relic = RelicAccess.equipped(player);
        if (relic.isEmpty()) {
            player.sendSystemMessage(Component.translatable("message.voidrelic.ritual_no_relic"), false);
            return;
        }
        // The new tier starts at half its capacity, using integer division: for example, a
        // capacity of 1,000,001 gives 500,000.
        RelicTier reached = RelicData.advanceTier(relic);
        // Start the new tier at half its energy capacity.
        RelicData.setEnergy(relic, reached.energyCapacity() / 2);

        double cx = core.getX() + 0.5;
        double cy = core.getY() + 1.2;
        double cz = core.getZ() + 0.5;
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, cx, cy, cz, 1, 0, 0, 0, 0);
        VoidEffects.ascend(level, new Vec3(cx, cy, cz));

        player.sendSystemMessage(Component.translatable("message.voidrelic.ritual_complete",
                Component.translatable(reached.translationKey()).withStyle(reached.chatColour())), false);
    }

    /**
     * The player may be null (logged out). The deactivate sound still plays at the altar, and only
     * the message is skipped.
     */
    private void fail(ServerPlayer player, String messageKey) {
        phase = Phase.DONE;
        clearBossBar();
        despawnGuardians();
        level.playSound(null, core, SoundEvents.BEACON_DEACTIVATE, SoundSource.BLOCKS, 1.0F, 0.6F);
        if (player != null) {
            player.sendSystemMessage(Component.translatable(messageKey), false);
        }
    }

    /**
     * Only entities that are still found and are Mobs are discarded. The list is cleared, so a
     * second call does nothing.
     */
    private void despawnGuardians() {
        for (UUID id : guardians) {
            Entity e = level.getEntity(id);
            if (e instanceof Mob m) {
                m.discard();
            }
        }
        guardians.clear();
    }

    /**
     * Nulling after hiding makes repeat calls from fail, complete or abort harmless.
     */
    private void clearBossBar() {
        if (bossBar != null) {
            bossBar.removeAllPlayers();
            bossBar.setVisible(false);
            bossBar = null;
        }
    }

    /** Ends the ritual at once, removing the boss bar and any guardians. */
    public void abort() {
        // Unlike fail, this plays no sound and sends no message; RitualManager calls it for every
        // ritual while the server stops.
        clearBossBar();
        despawnGuardians();
        phase = Phase.DONE;
    }

    @SuppressWarnings("unused")
    private AABB altarBounds() {
        return new AABB(core).inflate(LEASH_RADIUS);
    }
}
