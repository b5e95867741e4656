package com.zenrarix.voidrelic.machine;

import com.zenrarix.voidrelic.fluid.ModFluids;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.fluid.FluidStacksResourceHandler;

/**
 * Fluid held in a machine, a one-slot transfer `FluidStacksResourceHandler`.
 * Saving is inherited; the owner is told of every change through the
 * `onChanged` callback.
 *
 * `accepts` decides what may be inserted through the handler, and `fill`
 * only ever adds the tank's own fluid.
 */
public class MachineTank extends FluidStacksResourceHandler {

    private final Runnable onChanged;
    private Predicate<Fluid> accepts;
    private final Supplier<Fluid> fills;

    public MachineTank(int capacity, boolean essenceOnly, Runnable onChanged) {
        // essenceOnly restricts the tank to essence; either way it fills with essence.
        this(capacity, essenceOnly, ModFluids.ESSENCE, onChanged);
    }

    /**
     * A tank that fills with one specific fluid. When `restricted`, it accepts
     * nothing else; otherwise it accepts any fluid.
     */
    public MachineTank(int capacity, boolean restricted, Supplier<? extends Fluid> only,
                       Runnable onChanged) {
        // The cast gives the always-true lambda a target type, so both branches of the ternary are
        // Predicate<Fluid>.
        this(capacity, restricted ? (f -> f == only.get()) : (Predicate<Fluid>) (f -> true), only, onChanged);
    }

    /**
     * A tank with a validity rule of its own. The other two constructors are
     * spellings of this one.
     *
     * `drain` always takes the stored fluid.
     */
    public MachineTank(int capacity, Predicate<Fluid> accepts,
                       Supplier<? extends Fluid> fills, Runnable onChanged) {
        super(1, capacity);
        this.accepts = accepts;
        // The method reference narrows the wildcard supplier to Supplier<Fluid>. The supplier is
        // read on every use, not once.
        this.fills = fills::get;
        this.onChanged = onChanged;
    }

    @Override
    public boolean isValid(int index, FluidResource resource) {
        // Empty resources always pass, so the slot can be cleared.
        return resource.isEmpty() || accepts.test(resource.getFluid());
    }

    /** Stop refusing this fluid too. */
    public void acceptAlso(Supplier<? extends Fluid> extra) {
        // Each call wraps the previous rule, so allowances add up and none is ever taken back.
        Predicate<Fluid> previous = accepts;
        // extra.get() is read at test time, so the supplier need not resolve before this call.
        accepts = f -> previous.test(f) || f == extra.get();
    }

    /** The same, for fluids a predicate decides rather than one it names. */
    public void acceptIf(Predicate<Fluid> extra) {
        Predicate<Fluid> previous = accepts;
        accepts = f -> previous.test(f) || extra.test(f);

    }

    /** The stored fluid, empty when there is none. */
    public FluidResource resource() {
        return getResource(0);
    }

    @Override
    protected void onContentsChanged(int index, FluidStack previousContents) {
        onChanged.run();
    }

    public int amount() {
        return (int) getAmountAsLong(0);
    }

    /** Capacity of the tank in mB. */
    public int capacity() {
        return capacity;
    }

    /**
     * Adds up to `amount` mB of the tank's own fluid; refuses while another
     * fluid is stored. Returns how much was added.
     */
    public int fill(int amount) {
        FluidResource current = resource();
        // fill does not consult accepts. It only refuses when a different fluid is already stored.
        if (!current.isEmpty() && current.getFluid() != fills.get()) return 0;
        int space = capacity - amount();
        int moved = Math.min(space, amount);
        // Writing fills.get() sets the fluid type when the tank was empty.
        if (moved > 0) set(0, FluidResource.of(fills.get()), amount() + moved);
        return moved;
    }

    /** Removes at most `amount` mB of fluid; returns how much was actually taken. */
    public int drain(int amount) {
        FluidResource current = resource();
        int moved = Math.min(amount(), amount);
        if (moved > 0) {
            int left = amount() - moved;
            // Draining to zero clears the stored fluid, so the slot no longer holds a fluid type.
            if (left <= 0) set(0, FluidResource.EMPTY, 0);
            else set(0, current, left);
        }
        return moved;
    }
}
