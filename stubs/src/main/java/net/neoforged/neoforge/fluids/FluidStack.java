// Stand-in for NeoForge's fluid stack: a fluid, an amount in millibuckets and component changes.
package net.neoforged.neoforge.fluids;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Objects;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0, DataComponentPatch.EMPTY);

    private static final Codec<Fluid> FLUID_CODEC = Identifier.CODEC.comapFlatMap(id -> {
        Fluid f = BuiltInRegistries.FLUID.containsKey(id) ? BuiltInRegistries.FLUID.getValue(id) : null;
        return f == null || f == Fluids.EMPTY ? DataResult.error(() -> "Unknown fluid " + id) : DataResult.success(f);
    }, f -> BuiltInRegistries.FLUID.getKey(f));

    public static final Codec<FluidStack> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            FLUID_CODEC.fieldOf("id").forGetter(FluidStack::getFluid),
            Codec.INT.validate(i -> i > 0 ? DataResult.success(i) : DataResult.error(() -> "Amount must be positive: " + i))
                    .fieldOf("amount").forGetter(FluidStack::getAmount),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(FluidStack::getComponentsPatch)
    ).apply(inst, FluidStack::new));

    public static final Codec<FluidStack> OPTIONAL_CODEC = Codec.of(
            stack -> stack.isEmpty() ? new java.util.LinkedHashMap<String, Object>() : CODEC.encodeJava(stack),
            raw -> raw instanceof java.util.Map<?, ?> m && m.isEmpty() ? DataResult.success(EMPTY) : CODEC.decodeJava(raw));

    public static final StreamCodec<RegistryFriendlyByteBuf, FluidStack> OPTIONAL_STREAM_CODEC = StreamCodec.of((buf, stack) -> {
        // The fluid goes on the wire as its identifier, where NeoForge writes it as a registry
        // holder by network id.
        ByteBufCodecs.VAR_INT.encode(buf, stack.isEmpty() ? 0 : stack.amount);
        if (stack.isEmpty()) return;
        Identifier.STREAM_CODEC.encode(buf, BuiltInRegistries.FLUID.getKey(stack.fluid));
        DataComponentPatch.STREAM_CODEC.encode(buf, stack.components);
    }, buf -> {
        int amount = ByteBufCodecs.VAR_INT.decode(buf);
        if (amount <= 0) return EMPTY;
        Fluid fluid = BuiltInRegistries.FLUID.getValue(Identifier.STREAM_CODEC.decode(buf));
        return new FluidStack(fluid, amount, DataComponentPatch.STREAM_CODEC.decode(buf));
    });

    public static final StreamCodec<RegistryFriendlyByteBuf, FluidStack> STREAM_CODEC = OPTIONAL_STREAM_CODEC.map(s -> {
        // Both directions throw IllegalStateException here, where NeoForge throws DecoderException
        // on decode and EncoderException on encode.
        if (s.isEmpty()) throw new IllegalStateException("Empty FluidStack not allowed");
        return s;
    }, s -> {
        if (s.isEmpty()) throw new IllegalStateException("Empty FluidStack not allowed");
        return s;
    });

    private final Fluid fluid;
    private int amount;
    private DataComponentPatch components;

    public FluidStack(Fluid fluid, int amount) { this(fluid, amount, DataComponentPatch.EMPTY); }

    public FluidStack(Holder<Fluid> fluid, int amount) { this(fluid.value(), amount); }

    public FluidStack(Holder<Fluid> fluid, int amount, DataComponentPatch patch) { this(fluid.value(), amount, patch); }

    public FluidStack(Fluid fluid, int amount, DataComponentPatch patch) {
        this.fluid = Objects.requireNonNull(fluid, "fluid");
        this.amount = amount;
        this.components = patch;
    }

    public Fluid getFluid() { return isEmpty() ? Fluids.EMPTY : fluid; }

    public Holder<Fluid> getFluidHolder() { return BuiltInRegistries.FLUID.wrapAsHolder(getFluid()); }

    /**
     * Null unless the fluid is a BaseFlowingFluid, so vanilla water and lava give null; in
     * NeoForge every fluid has a type.
     */
    public FluidType getFluidType() { return fluid instanceof BaseFlowingFluid f ? f.getFluidType() : null; }

    public net.minecraft.network.chat.Component getHoverName() {
        FluidType type = getFluidType();
        // With no type this falls back to a block translation key from the fluid's identifier;
        // NeoForge always asks the type.
        return type != null ? type.getDescription()
                : net.minecraft.network.chat.Component.translatable("block." + BuiltInRegistries.FLUID.getKey(getFluid()).toLanguageKey());
    }

    public int getAmount() { return isEmpty() ? 0 : amount; }

    public void setAmount(int amount) {
        if (this == EMPTY) throw new IllegalStateException("Cannot modify the EMPTY FluidStack");
        this.amount = amount;
    }

    public void grow(int by) { setAmount(amount + by); }

    public void shrink(int by) { setAmount(amount - by); }

    public void limitSize(int max) { if (amount > max) setAmount(max); }

    public boolean isEmpty() { return this == EMPTY || fluid == Fluids.EMPTY || amount <= 0; }

    public DataComponentPatch getComponentsPatch() { return components; }

    /**
     * Replaces the stored patch outright, where NeoForge merges the given patch onto the stack's
     * existing components.
     */
    public void applyComponents(DataComponentPatch patch) {
        if (this == EMPTY) throw new IllegalStateException("Cannot modify the EMPTY FluidStack");
        this.components = patch;
    }

    public FluidStack copy() { return isEmpty() ? EMPTY : new FluidStack(fluid, amount, components); }

    public FluidStack copyWithAmount(int amount) { return isEmpty() ? EMPTY : new FluidStack(fluid, amount, components); }

    public FluidStack split(int count) {
        int taken = Math.min(count, getAmount());
        FluidStack out = copyWithAmount(taken);
        if (!isEmpty()) shrink(taken);
        return out;
    }

    public boolean is(Fluid other) { return getFluid() == other; }

    public boolean is(TagKey<Fluid> tag) { return getFluid().is(tag); }

    public boolean is(Holder<Fluid> holder) { return getFluid() == holder.value(); }

    public static boolean isSameFluid(FluidStack a, FluidStack b) { return a.getFluid() == b.getFluid(); }

    public static boolean isSameFluidSameComponents(FluidStack a, FluidStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return isSameFluid(a, b) && a.components.equals(b.components);
    }

    public static boolean matches(FluidStack a, FluidStack b) {
        return a == b || (a.getAmount() == b.getAmount() && isSameFluidSameComponents(a, b));
    }

    @Override
    public String toString() { return getAmount() + " " + BuiltInRegistries.FLUID.getKey(getFluid()); }
}
