// Stand-in for NeoForge's fluid resource: a fluid with its components, without an amount.
package net.neoforged.neoforge.transfer.fluid;

import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.resource.Resource;

public final class FluidResource implements Resource {
    public static final FluidResource EMPTY = new FluidResource(FluidStack.EMPTY);
    private final FluidStack prototype;

    private FluidResource(FluidStack prototype) {
        this.prototype = prototype;
    }

    public static FluidResource of(FluidStack stack) {
        return stack.isEmpty() ? EMPTY : new FluidResource(stack.copyWithAmount(1));
    }

    public static FluidResource of(Fluid fluid) {
        return of(new FluidStack(fluid, 1));
    }

    @Override
    public boolean isEmpty() {
        return prototype.isEmpty();
    }

    public Fluid getFluid() {
        return prototype.getFluid();
    }

    public FluidStack toStack(int amount) {
        return isEmpty() || amount <= 0 ? FluidStack.EMPTY : prototype.copyWithAmount(amount);
    }

    public boolean matches(FluidStack stack) {
        return isEmpty() ? stack.isEmpty() : FluidStack.isSameFluidSameComponents(prototype, stack);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FluidResource other && (isEmpty() ? other.isEmpty() : other.matches(prototype));
    }

    @Override
    public int hashCode() {
        return isEmpty() ? 0 : getFluid().hashCode();
    }

    @Override
    public String toString() {
        return isEmpty() ? "FluidResource[EMPTY]" : "FluidResource[" + prototype + "]";
    }
}
