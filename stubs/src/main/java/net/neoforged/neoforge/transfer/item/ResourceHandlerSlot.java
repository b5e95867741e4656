// Stand-in for NeoForge's menu slot over one index of an item resource handler.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.IndexModifier;
import net.neoforged.neoforge.transfer.ResourceHandler;

public class ResourceHandlerSlot extends Slot {
    private final ResourceHandler<ItemResource> handler;
    private final IndexModifier<ItemResource> slotModifier;
    private ItemStack shown = ItemStack.EMPTY;
    private ItemResource seenResource = ItemResource.EMPTY;
    private int seenAmount;
    private int seenIndex = -1;

    public ResourceHandlerSlot(ResourceHandler<ItemResource> handler, IndexModifier<ItemResource> slotModifier, int index, int x, int y) {
        super(null, index, x, y);
        this.handler = handler;
        this.slotModifier = slotModifier;
    }

    public ResourceHandler<ItemResource> getResourceHandler() {
        return handler;
    }

    private boolean handlerUnchanged(int index) {
        return index == seenIndex && handler.getAmountAsInt(index) == seenAmount && handler.getResource(index).equals(seenResource);
    }

    public ItemStack getItem() {
        int index = getSlotIndex();
        if (!handlerUnchanged(index)) {
            seenIndex = index;
            seenResource = handler.getResource(index);
            seenAmount = handler.getAmountAsInt(index);
            shown = seenResource.toStack(seenAmount);
        }
        return shown;
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void set(ItemStack stack) {
        int index = getSlotIndex();
        slotModifier.set(index, ItemResource.of(stack), stack.isEmpty() ? 0 : stack.getCount());
        seenIndex = -1;
        shown = ItemStack.EMPTY;
    }

    public void setChanged() {
        int index = getSlotIndex();
        if (!handlerUnchanged(index)) return;
        int count = shown.isEmpty() ? 0 : shown.getCount();
        ItemResource now = ItemResource.of(shown);
        if (count == seenAmount && now.equals(seenResource)) return;
        slotModifier.set(index, now, count);
        seenIndex = -1;
    }

    public boolean mayPlace(ItemStack stack) {
        return !stack.isEmpty() && handler.isValid(getSlotIndex(), ItemResource.of(stack));
    }

    public int getMaxStackSize() {
        return handler.getCapacityAsInt(getSlotIndex(), handler.getResource(getSlotIndex()));
    }

    public int getMaxStackSize(ItemStack stack) {
        return handler.getCapacityAsInt(getSlotIndex(), ItemResource.of(stack));
    }

    public ItemStack remove(int amount) {
        ItemStack taken = getItem().split(amount);
        setChanged();
        return taken;
    }
}
