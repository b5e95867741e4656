// Stand-in for Minecraft's enchantment (data-driven: its definition and exclusive set).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Defines only supported items, weight and maximum level, while Minecraft's enchantments also
 * carry costs, slots, primary items and effects.
 */
public record Enchantment(Component description, EnchantmentDefinition definition, HolderSet<Enchantment> exclusiveSet) {
    public static EnchantmentDefinition definition(HolderSet<Item> supportedItems, int weight, int maxLevel) {
        return new EnchantmentDefinition(supportedItems, weight, maxLevel);
    }

    public static boolean areCompatible(Holder<Enchantment> a, Holder<Enchantment> b) {
        return !a.equals(b) && !a.value().exclusiveSet().contains(b) && !b.value().exclusiveSet().contains(a);
    }

    public boolean canEnchant(ItemStack stack) { return definition.supportedItems().contains(stack.getItemHolder()); }

    public boolean isSupportedItem(ItemStack stack) { return canEnchant(stack); }

    public int getMaxLevel() { return definition.maxLevel(); }

    public int getMinLevel() { return 1; }

    public int getWeight() { return definition.weight(); }

    public record EnchantmentDefinition(HolderSet<Item> supportedItems, int weight, int maxLevel) {}
}
