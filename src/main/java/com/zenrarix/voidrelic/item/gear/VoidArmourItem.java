package com.zenrarix.voidrelic.item.gear;

import com.zenrarix.voidrelic.ModTags;
import com.zenrarix.voidrelic.VoidRelic;

import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;

/**
 * The {@code voidrelic:void} armour material and the shared behaviour of the four pieces.
 */
public final class VoidArmourItem {

    /** The equipment asset key for the void armour textures. */
    public static final ResourceKey<EquipmentAsset> ASSET = ResourceKey.create(
            EquipmentAssets.ROOT_ID, Identifier.fromNamespaceAndPath("voidrelic", "void"));

    /**
     * Record order: durability, defence per piece, enchantability, equip sound, toughness,
     * knockback resistance per piece, repair tag, asset.
     */
    public static final ArmorMaterial MATERIAL = new ArmorMaterial(
            9999,
            Map.of(
                    ArmorType.BOOTS, 6,
                    ArmorType.LEGGINGS, 12,
                    ArmorType.CHESTPLATE, 16,
                    ArmorType.HELMET, 6
            ),
            1,
            SoundEvents.ARMOR_EQUIP_NETHERITE,
            8.0f,
            1.0f,
            ModTags.Items.VOID_TOOL_MATERIALS,
            ASSET
    );

    /** One block plus one pixel, so a full block can be stepped up. */
    private static final double STEP_HEIGHT = 1.0d + 1.0d / 16.0d;

    /** Twenty seconds of night vision, refreshed once fewer than ten remain. */
    private static final int NIGHT_VISION_TICKS = 400;

    private VoidArmourItem() {
    }

    /**
     * Runs once per player per tick; each worn piece applies its own effect.
     */
    public static void tick(Player player) {
        // Each slot is checked and run on its own, so partial sets still get their pieces'
        // effects.
        run(player, EquipmentSlot.HEAD, VoidArmourItem::head);
        run(player, EquipmentSlot.CHEST, VoidArmourItem::chest);
        run(player, EquipmentSlot.LEGS, VoidArmourItem::legs);
        run(player, EquipmentSlot.FEET, VoidArmourItem::feet);
        if (!VoidArmourSet.isWearing(player, EquipmentSlot.FEET)) clearFeet(player);
    }

    /**
     * A piece runs only when it is actually worn, and one piece failing must not take the
     * other three down with it; the failure is logged instead.
     */
    private static void run(Player player, EquipmentSlot slot, Consumer<Player> piece) {
        // Skipping an unworn piece does not undo its effect; tick restores the step height itself.
        if (!VoidArmourSet.isWearing(player, slot)) return;
        try {
            piece.accept(player);
        } catch (RuntimeException e) {
            // A piece that keeps failing logs once every tick.
            VoidRelic.LOGGER.error("Void armour: the {} piece failed this tick", slot, e);
        }
    }

    private static void head(Player player) {
        player.setAirSupply(player.getMaxAirSupply());
        // 20 is the full food bar. Saturation is set to 20 as well.
        player.getFoodData().setFoodLevel(20);
        player.getFoodData().setSaturation(20.0f);
        // Refresh before it runs out rather than on expiry.
        MobEffectInstance seeing = player.getEffect(MobEffects.NIGHT_VISION);
        // 200 ticks is ten seconds. The effect is ambient with no particles and no icon.
        if (seeing == null || seeing.getDuration() < 200) {
            player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, NIGHT_VISION_TICKS, 0, true, false, false));
        }
    }

    /**
     * The harmful effects are collected with toList before removal, so the active-effect
     * collection is not changed while it is being streamed. Flight is only granted here; nothing
     * in this class takes it away. onUpdateAbilities sends the change to the client.
     */
    private static void chest(Player player) {
        player.setArrowCount(0);
        if (!player.getAbilities().mayfly && !player.isSpectator()) {
            player.getAbilities().mayfly = true;
            player.onUpdateAbilities();
        }
        // Remove every harmful effect.
        player.getActiveEffects().stream()
                .filter(effect -> !effect.getEffect().value().isBeneficial())
                .map(MobEffectInstance::getEffect)
                .toList()
                .forEach(player::removeEffect);
    }

    private static void legs(Player player) {
        player.clearFire();
        player.setTicksFrozen(0);
    }

    private static void feet(Player player) {
        // Raise the base step height to just over one block.
        AttributeInstance step = player.getAttribute(Attributes.STEP_HEIGHT);
        // The base is only ever raised, so a higher base value set elsewhere is kept.
        if (step != null && step.getBaseValue() < STEP_HEIGHT) {
            step.setBaseValue(STEP_HEIGHT);
        }
    }

    /**
     * Resets what {@link #feet} raised back to the attribute's default.
     */
    public static void clearFeet(Player player) {
        AttributeInstance step = player.getAttribute(Attributes.STEP_HEIGHT);
        // Only a base at or above 1.0625 is reset; lower values are left alone.
        if (step != null && step.getBaseValue() >= STEP_HEIGHT) {
            step.setBaseValue(Attributes.STEP_HEIGHT.value().getDefaultValue());
        }
    }
}
