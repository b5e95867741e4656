// Stand-in for Minecraft's menu slot.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container container;
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public int getSlotIndex() { return slot; }
    public int getContainerSlot() { return getSlotIndex(); }

    public ItemStack getItem() { return container.getItem(getSlotIndex()); }
    public boolean hasItem() { return !getItem().isEmpty(); }

    public void set(ItemStack stack) {
        container.setItem(getSlotIndex(), stack);
        setChanged();
    }

    public void setByPlayer(ItemStack stack) { set(stack); }
    public void setChanged() { container.setChanged(); }
    public boolean mayPlace(ItemStack stack) { return true; }
    public boolean mayPickup(Player player) { return true; }
    public boolean isActive() { return true; }
    public int getMaxStackSize() { return container.getMaxStackSize(); }
    public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }
    public ItemStack remove(int amount) { return container.removeItem(getSlotIndex(), amount); }
    public void onTake(Player player, ItemStack stack) { setChanged(); }

    public boolean allowModification(Player player) {
        return mayPickup(player) && mayPlace(getItem());
    }

    public Optional<ItemStack> tryRemove(int count, int decrement, Player player) {
        if (!mayPickup(player) || (!allowModification(player) && decrement < getItem().getCount())) {
            return Optional.empty();
        }
        ItemStack taken = remove(Math.min(count, decrement));
        if (taken.isEmpty()) return Optional.empty();
        if (getItem().isEmpty()) set(ItemStack.EMPTY);
        return Optional.of(taken);
    }

    public ItemStack safeTake(int count, int decrement, Player player) {
        Optional<ItemStack> taken = tryRemove(count, decrement, player);
        taken.ifPresent(stack -> onTake(player, stack));
        return taken.orElse(ItemStack.EMPTY);
    }

    public ItemStack safeInsert(ItemStack stack) {
        return safeInsert(stack, stack.getCount());
    }

    public ItemStack safeInsert(ItemStack stack, int increment) {
        if (stack.isEmpty() || !mayPlace(stack)) return stack;
        ItemStack present = getItem();
        int move = Math.min(Math.min(increment, stack.getCount()), getMaxStackSize(stack) - present.getCount());
        if (move <= 0) return stack;
        if (present.isEmpty()) {
            // Grows a copy and sets it, where Minecraft grows the slot's own stack in place, so
            // any reference held to the old stack keeps its old count here.
            setByPlayer(stack.split(move));
        } else if (ItemStack.isSameItemSameComponents(present, stack)) {
            stack.shrink(move);
            ItemStack grown = present.copy();
            grown.grow(move);
            setByPlayer(grown);
        }
        return stack;
    }
}
