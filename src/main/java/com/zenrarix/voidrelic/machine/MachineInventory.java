package com.zenrarix.voidrelic.machine;

import com.zenrarix.voidrelic.VoidRelic;

import java.util.function.BiPredicate;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;

import org.jspecify.annotations.Nullable;

/**
 * The machines' item inventory, a transfer `ItemStacksResourceHandler`.
 * It owns the contents, the size, the filter, and the saving.
 *
 * The handler stores immutable `ItemResource`s, so `stack(i)` hands out a
 * copy; changes go back in through `setStack` or `shrink`.
 *
 * The slot count is fixed by the constructor. A world saved with a different
 * count is resized to it on load.
 */
public class MachineInventory extends ItemStacksResourceHandler {

    private final int declaredSize;
    private final BiPredicate<Integer, ItemResource> filter;
    private @Nullable BiPredicate<Integer, ItemResource> lateFilter;
    private final Runnable onChanged;

    public MachineInventory(int size, BiPredicate<Integer, ItemResource> filter, Runnable onChanged) {
        super(size);
        this.declaredSize = size;
        this.filter = filter;
        this.onChanged = onChanged;
    }

    /**
     * Load a world saved against a different slot count.
     *
     * Slots that exist in both layouts keep their contents; extra slots are
     * added empty, and slots beyond the current count are dropped.
     */
    @Override
    public void deserialize(ValueInput input) {
        // The parent load may restore the saved slot count. The check below brings back the
        // constructor's count.
        super.deserialize(input);
        if (size() == declaredSize) return;

        int saved = size();
        var resized = NonNullList.<ItemStack>withSize(declaredSize, ItemStack.EMPTY);
        // Copies the shared prefix. A 3-slot save loaded into 2 slots loses the third slot's item;
        // a 1-slot save loaded into 2 leaves the second slot empty.
        for (int i = 0; i < Math.min(saved, declaredSize); i++) resized.set(i, stack(i));
        setStacks(resized);
        VoidRelic.LOGGER.debug("Resized a machine inventory saved with {} slots to the current {}",
                saved, declaredSize);
    }

    /**
     * The second filter layer, consulted after `filter`. Null passes
     * everything through.
     */
    public void setLateFilter(BiPredicate<Integer, ItemResource> lateFilter) {
        this.lateFilter = lateFilter;
    }

    @Override
    public boolean isValid(int index, ItemResource resource) {
        // All three layers must pass: the parent's own check, the fixed filter, then the late
        // filter if one is set.
        return super.isValid(index, resource) && filter.test(index, resource)
                && (lateFilter == null || lateFilter.test(index, resource));
    }

    @Override
    protected void onContentsChanged(int index, ItemStack previousContents) {
        // Every slot change is reported to the owner through this one callback.
        onChanged.run();
    }

    /** Snapshot of one slot, or `EMPTY` for an empty one; safe to modify. */
    public ItemStack stack(int index) {
        // Builds a new stack from the stored resource, so edits to it do not reach the slot until
        // written back.
        return getResource(index).toStack((int) getAmountAsLong(index));
    }

    public void setStack(int index, ItemStack stack) {
        // An empty stack is stored as EMPTY with amount 0, so the slot reads as empty.
        if (stack.isEmpty()) set(index, ItemResource.EMPTY, 0);
        else set(index, ItemResource.of(stack), stack.getCount());
    }

    /**
     * Removing at least the slot's count empties the slot instead of keeping the item at zero or
     * below.
     */
    public void shrink(int index, int amount) {
        int left = (int) getAmountAsLong(index) - amount;
        if (left <= 0) set(index, ItemResource.EMPTY, 0);
        else set(index, getResource(index), left);
    }

}
