package com.zenrarix.voidrelic.item.gear;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * <p><b>Gehenna</b> — every blow it lands slays the target outright, unless
 * the target wears the full void armour set.
 */
public class VoidSwordItem extends Item {

    static final float ARMOURED_DAMAGE = 4.0F;

    public VoidSwordItem(Properties properties) {
        super(properties);
    }

    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        strike(target, attacker);
    }

    /**
     * True when {@code source} is a direct player or mob attack by a living
     * attacker holding this sword in the main hand.
     */
    static boolean isSwordBlow(DamageSource source) {
        // The direct entity must be the attacker itself, so projectiles fired by a sword holder do
        // not count.
        return (source.is(DamageTypes.PLAYER_ATTACK) || source.is(DamageTypes.MOB_ATTACK)
                || source.is(DamageTypes.MOB_ATTACK_NO_AGGRO))
                && source.getEntity() instanceof LivingEntity attacker
                && source.getDirectEntity() == attacker
                && attacker.getMainHandItem().getItem() instanceof VoidSwordItem;
    }

    /**
     * Kills a living {@code target} on the server side outright; a target
     * wearing the full void set is left untouched.
     */
    static void strike(Entity target, LivingEntity attacker) {
        // Non-living targets and the client side are ignored, so only the server kills.
        if (!(target instanceof LivingEntity living) || living.level().isClientSide()) return;
        DamageSource blow = living.level().damageSources().source(DamageTypes.PLAYER_ATTACK, attacker);
        if (VoidArmourSet.isWearingFullSet(living)) {
            return;
        }
        // hurt alone can be reduced or refused. Forcing health to 0 and calling die kills the
        // target whatever hurt did.
        living.hurt(blow, Float.MAX_VALUE);
        living.setHealth(0.0F);
        living.die(blow);
    }
}
