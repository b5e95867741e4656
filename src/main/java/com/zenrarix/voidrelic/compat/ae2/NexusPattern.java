package com.zenrarix.voidrelic.compat.ae2;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import com.zenrarix.voidrelic.fluid.ModFluids;
import com.zenrarix.voidrelic.item.NexusPatternItem;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * One pattern per exposed item.
 *
 * <p>The definition key is derived from the target item; the single input is
 * the essence amount the item costs.
 */
public final class NexusPattern implements IPatternDetails {

    private final AEItemKey definition;
    private final Item target;
    private final long essence;
    private final IInput[] inputs;

    public NexusPattern(Item target, long essence) {
        this.target = target;
        this.essence = essence;
        // The key comes from a pattern item built for the target, so each target maps to one
        // definition.
        this.definition = AEItemKey.of(NexusPatternItem.forTarget(target));
        this.inputs = new IInput[] { new EssenceInput(essence) };
    }

    public Item target() { return target; }
    public long essence() { return essence; }

    @Override public AEItemKey getDefinition() { return definition; }

    @Override public IInput[] getInputs() { return inputs; }

    @Override public List<GenericStack> getOutputs() {
        // Every craft yields exactly one of the target item.
        return List.of(new GenericStack(AEItemKey.of(target), 1));
    }

    // Patterns are equal when they make the same item for the same essence.
    @Override public boolean equals(Object o) {
        return o instanceof NexusPattern p && p.target == target && p.essence == essence;
    }

    /**
     * Consistent with equals: it mixes the target with the essence amount.
     */
    @Override public int hashCode() { return target.hashCode() * 31 + Long.hashCode(essence); }

    private record EssenceInput(long amount) implements IInput {
        @Override public GenericStack[] getPossibleInputs() {
            // The only possible input is the essence fluid in the pattern's full amount.
            return new GenericStack[] { new GenericStack(AEFluidKey.of(ModFluids.ESSENCE.get()), amount) };
        }

        /**
         * A multiplier of 1 means the amount is already the whole per-craft cost.
         */
        @Override public long getMultiplier() { return 1; }

        @Override public boolean isValid(AEKey key, Level level) {
            // Only the essence fluid is accepted, whatever the level.
            return key instanceof AEFluidKey fluid && fluid.getFluid() == ModFluids.ESSENCE.get();
        }

        // The essence is consumed entirely; nothing remains.
        @Override public AEKey getRemainingKey(AEKey template) { return null; }
    }
}
