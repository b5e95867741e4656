// Stand-in for NeoForge's immutable fluid content, used as a data component value.
package net.neoforged.neoforge.fluids;

import com.mojang.serialization.Codec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;

public final class SimpleFluidContent {
    public static final SimpleFluidContent EMPTY = new SimpleFluidContent(FluidStack.EMPTY);
    public static final Codec<SimpleFluidContent> CODEC = FluidStack.OPTIONAL_CODEC.xmap(SimpleFluidContent::new, c -> c.fluidStack);
    public static final StreamCodec<RegistryFriendlyByteBuf, SimpleFluidContent> STREAM_CODEC =
            FluidStack.OPTIONAL_STREAM_CODEC.map(SimpleFluidContent::new, c -> c.fluidStack);

    private final FluidStack fluidStack;

    private SimpleFluidContent(FluidStack fluidStack) { this.fluidStack = fluidStack; }

    public static SimpleFluidContent copyOf(FluidStack stack) { return stack.isEmpty() ? EMPTY : new SimpleFluidContent(stack.copy()); }

    public FluidStack copy() { return fluidStack.copy(); }

    public boolean isEmpty() { return fluidStack.isEmpty(); }

    public Fluid getFluid() { return fluidStack.getFluid(); }

    public int getAmount() { return fluidStack.getAmount(); }

    public boolean is(Fluid fluid) { return fluidStack.is(fluid); }

    public boolean is(TagKey<Fluid> tag) { return fluidStack.is(tag); }

    public boolean matches(FluidStack other) { return FluidStack.matches(fluidStack, other); }

    public boolean isSameFluid(FluidStack other) { return FluidStack.isSameFluid(fluidStack, other); }

    public boolean isSameFluidSameComponents(FluidStack other) { return FluidStack.isSameFluidSameComponents(fluidStack, other); }

    @Override
    public boolean equals(Object o) { return o instanceof SimpleFluidContent c && FluidStack.matches(fluidStack, c.fluidStack); }

    @Override
    public int hashCode() { return java.util.Objects.hash(getFluid(), getAmount(), fluidStack.getComponentsPatch()); }
}
