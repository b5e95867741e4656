package com.zenrarix.voidrelic.item;

import com.zenrarix.voidrelic.ritual.RitualCatalysts;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * The relic curio itself. Its tier, energy and essence live on the stack and are
 * read through {@link RelicData}.
 *
 * <p>As a {@link net.minecraft.world.item.Item} it handles the foiling of an awakened
 * relic, the energy bar and the tooltip. As an {@link ICurioItem} it handles
 * accessory equipping and ticking while worn.</p>
 */
public class VoidRelicItem extends Item implements ICurioItem {

    /** The relic equips in silence. */
    private static final ICurio.SoundInfo SILENT = new ICurio.SoundInfo(SoundEvents.AMETHYST_BLOCK_CHIME, 0f, 1f);

    public VoidRelicItem(Properties properties) {
        super(properties);
    }

    // -------------------------------------------------------------------
    // Curio hooks
    // -------------------------------------------------------------------

    @Override
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        return SILENT;
    }

    @Override
    public void onEquipFromUse(SlotContext slotContext, ItemStack stack) {
        // Equipping by right-click does nothing extra.
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity owner, EquipmentSlot slot) {
        super.inventoryTick(stack, level, owner, slot);
        // Keep stored energy honest if the tier cap ever changes out from under it.
        RelicData.clampEnergy(stack);
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        ICurioItem.super.curioTick(slotContext, stack);
        // curioTick runs on both sides; only the server changes the stored energy.
        if (!slotContext.entity().level().isClientSide()) {
            RelicData.clampEnergy(stack);
        }
    }

    // -------------------------------------------------------------------
    // Awakening is visible before it is explained
    // -------------------------------------------------------------------

    @Override
    public boolean isFoil(ItemStack stack) {
        return RelicData.tier(stack).isAwakened();
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // The bar appears only for tiers that can hold energy at all.
        return RelicData.tier(stack).energyCapacity() > 0;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        int capacity = RelicData.energyCapacity(stack);
        // A zero capacity would divide by zero. 13 pixels is a full bar, and min() caps it if
        // energy ever exceeds capacity. Example: 500 of 2000 gives round(3.25) = 3 pixels.
        if (capacity <= 0) return 0;
        return Math.min(MAX_BAR_WIDTH, Math.round((float) MAX_BAR_WIDTH * RelicData.energy(stack) / capacity));
    }

    /**
     * The mask drops any alpha bits in the tier colour, so only the low 24 RGB bits reach the bar.
     */
    @Override
    public int getBarColor(ItemStack stack) {
        // The bar takes the tier's colour, so it shifts as the relic grows.
        return RelicData.tier(stack).colour() & 0x00FFFFFF;
    }

    // -------------------------------------------------------------------
    // Tooltip
    // -------------------------------------------------------------------

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay tooltipDisplay,
            Consumer<Component> tooltipAdder, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltipDisplay, tooltipAdder, flag);

        RelicTier tier = RelicData.tier(stack);
        tooltipAdder.accept(Component.translatable(tier.translationKey()).withStyle(tier.chatColour()));

        // A dormant relic shows only the hint. Energy, essence and target appear once it is
        // awakened.
        if (!tier.isAwakened()) {
            tooltipAdder.accept(Component.translatable("item.voidrelic.void_relic.dormant_hint")
                    .withStyle(ChatFormatting.DARK_GRAY));
        } else {
            tooltipAdder.accept(Component.translatable("item.voidrelic.void_relic.energy",
                            compact(RelicData.energy(stack)), compact(RelicData.energyCapacity(stack)))
                    .withStyle(ChatFormatting.GRAY));
            tooltipAdder.accept(Component.translatable("item.voidrelic.void_relic.essence",
                            compact(RelicData.essence(stack)))
                    .withStyle(ChatFormatting.DARK_PURPLE));

            Item target = RelicData.targetItem(stack);
            tooltipAdder.accept(Component.translatable("item.voidrelic.void_relic.target",
                            target.getDefaultInstance().getHoverName())
                    .withStyle(ChatFormatting.GRAY));
        }

        // Show what the next ritual needs.
        if (RelicData.canAdvance(stack)) {
            // tier.next() is only reached after canAdvance, so it is never asked past the last
            // tier.
            RelicTier next = tier.next();
            Item catalyst = RitualCatalysts.catalystFor(next);
            // If the next tier has no catalyst, or the catalyst is not registered, the ritual line
            // is left out.
            if (catalyst != null && BuiltInRegistries.ITEM.getKey(catalyst) != null) {
                tooltipAdder.accept(Component.translatable("item.voidrelic.void_relic.next_ritual",
                                RitualCatalysts.countFor(next), catalyst.getDefaultInstance().getHoverName(),
                                Component.translatable(next.translationKey()).withStyle(next.chatColour()))
                        .withStyle(ChatFormatting.DARK_AQUA));
            }
        }
    }

    /** Shortens large numbers to thousands or millions for the tooltip. */
    private static String compact(long value) {
        // Examples: 999 stays "999", 1500 becomes "1.5k" and 2500000 becomes "2.5M". String.format
        // uses the default locale, so the decimal separator may be a comma.
        if (value < 1_000L) return Long.toString(value);
        if (value < 1_000_000L) return String.format("%.1fk", value / 1_000D);
        return String.format("%.1fM", value / 1_000_000D);
    }
}
