package com.zenrarix.voidrelic.client;

import com.zenrarix.voidrelic.ModDataComponents;
import com.mojang.serialization.MapCodec;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Conditional item model properties for the Void gear's modes.
 *
 * Each property reads one mode component from the stack.
 */
public final class GearModeProperty {

    private GearModeProperty() {}

    /** True while a Void Hammer has its hammer mode on. */
    public record Hammer() implements ConditionalItemModelProperty {
        /**
         * A unit codec has no fields, so the property takes no settings in the model JSON and
         * always decodes to this one instance.
         */
        public static final MapCodec<Hammer> MAP_CODEC = MapCodec.unit(new Hammer());

        @Override
        public boolean get(ItemStack stack, @Nullable ClientLevel level,
                           @Nullable LivingEntity owner, int seed, ItemDisplayContext ctx) {
            // An absent component reads as null, which counts as false, so stacks without the
            // component show the default model.
            return Boolean.TRUE.equals(stack.get(ModDataComponents.HAMMER_MODE.get()));
        }

        @Override
        public MapCodec<? extends ConditionalItemModelProperty> type() {
            return MAP_CODEC;
        }
    }

    /** True while a Void Destroyer has its destroyer mode on. */
    public record Destroyer() implements ConditionalItemModelProperty {
        public static final MapCodec<Destroyer> MAP_CODEC = MapCodec.unit(new Destroyer());

        @Override
        public boolean get(ItemStack stack, @Nullable ClientLevel level,
                           @Nullable LivingEntity owner, int seed, ItemDisplayContext ctx) {
            // Same rule as Hammer: an absent DESTROYER_MODE counts as off.
            return Boolean.TRUE.equals(stack.get(ModDataComponents.DESTROYER_MODE.get()));
        }

        @Override
        public MapCodec<? extends ConditionalItemModelProperty> type() {
            return MAP_CODEC;
        }
    }

}
