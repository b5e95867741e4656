/*
 * Reports the relic tier's index stored on an item stack as a number, so an item model can pick a
 * variant by range. The record has no fields, so its codec is a unit codec over one shared
 * instance.
 */
package com.zenrarix.voidrelic.client;

import com.zenrarix.voidrelic.item.RelicData;
import com.mojang.serialization.MapCodec;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Range-select item model property: the index of the relic tier stored on the stack.
 */
public record RelicTierProperty() implements RangeSelectItemModelProperty {

    public static final MapCodec<RelicTierProperty> MAP_CODEC = MapCodec.unit(new RelicTierProperty());

    @Override
    public float get(ItemStack stack, @Nullable ClientLevel level, @Nullable ItemOwner owner, int seed) {
        // Level, owner and seed are ignored; the value depends on the stack alone.
        return RelicData.tier(stack).index();
    }

    @Override
    public MapCodec<? extends RangeSelectItemModelProperty> type() {
        return MAP_CODEC;
    }

}
