// Stand-in for NeoForge's event that lets mods add entries to a creative tab.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent, CreativeModeTab.Output {
    private final CreativeModeTab tab;
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<ItemStack> parentEntries = new ArrayList<>();
    private final List<ItemStack> searchEntries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, ResourceKey<CreativeModeTab> tabKey, Collection<ItemStack> existing) {
        this.tab = tab;
        this.tabKey = tabKey;
        parentEntries.addAll(existing);
        searchEntries.addAll(existing);
    }

    public CreativeModeTab getTab() { return tab; }

    public ResourceKey<CreativeModeTab> getTabKey() { return tabKey; }

    public List<ItemStack> getParentEntries() { return parentEntries; }

    public List<ItemStack> getSearchEntries() { return searchEntries; }

    @Override
    public void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        if (stack.isEmpty()) throw new IllegalArgumentException("Cannot add an empty stack to creative tab " + tabKey);
        if (visibility != CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY) add(parentEntries, stack);
        if (visibility != CreativeModeTab.TabVisibility.PARENT_TAB_ONLY) add(searchEntries, stack);
    }

    private void add(List<ItemStack> entries, ItemStack stack) {
        for (ItemStack existing : entries) {
            if (ItemStack.isSameItemSameComponents(existing, stack)) {
                throw new IllegalStateException("Adding the same item stack twice to creative tab " + tabKey + ": " + stack);
            }
        }
        entries.add(stack);
    }
}
