package com.zenrarix.voidrelic.item;

import com.zenrarix.voidrelic.ModDataComponents;
import com.zenrarix.voidrelic.VoidRelic;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import org.jspecify.annotations.Nullable;

/**
 * A recorded pattern, held in {@link ModDataComponents#PATTERN_TARGET}. Its
 * name shows the item it records.
 */
public class NexusPatternItem extends Item {

    public NexusPatternItem(Properties properties) {
        super(properties);
    }

    /** A pattern for the given item. */
    public static ItemStack forTarget(Item target) {
        // A key-less target leaves the pattern blank, and targetOf then reports null for it.
        ItemStack stack = new ItemStack(VoidRelic.NEXUS_PATTERN.get());
        Identifier key = BuiltInRegistries.ITEM.getKey(target);
        if (key != null) {
            stack.set(ModDataComponents.PATTERN_TARGET.get(), key);
        }
        return stack;
    }

    /** The item recorded by this pattern, or {@code null} if it records
     * nothing. */
    public static @Nullable Item targetOf(ItemStack stack) {
        Identifier key = stack.get(ModDataComponents.PATTERN_TARGET.get());
        return key == null ? null : BuiltInRegistries.ITEM.getValue(key);
    }

    @Override
    public Component getName(ItemStack stack) {
        // A blank pattern keeps the plain item name. Otherwise the target's hover name is the
        // translation's single argument, so that key's text needs a placeholder for it.
        Item target = targetOf(stack);
        return target == null
                ? super.getName(stack)
                : Component.translatable("item.voidrelic.nexus_pattern.of",
                        new ItemStack(target).getHoverName());
    }
}
