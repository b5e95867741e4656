// Stand-in for Minecraft's fluid state: a fluid with an amount (1..8) and a falling flag.
package net.minecraft.world.level.material;

import java.util.Objects;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid fluid;
    final int amount;
    private final boolean falling;

    public FluidState(Fluid fluid, int amount, boolean falling) {
        this.fluid = fluid;
        this.amount = amount;
        this.falling = falling;
    }

    public Fluid getType() {
        return fluid;
    }

    public boolean isEmpty() {
        return fluid.isEmpty();
    }

    public boolean isSource() {
        return fluid.isSource(this);
    }

    public int getAmount() {
        return fluid.getAmount(this);
    }

    public boolean isFalling() {
        return falling;
    }

    public float getOwnHeight() {
        return getAmount() / 9.0F;
    }

    public float getHeight(BlockGetter level, BlockPos pos) {
        return fluid.getHeight(this, level, pos);
    }

    public boolean is(TagKey<Fluid> tag) {
        return fluid.is(tag);
    }

    public BlockState createLegacyBlock() {
        return fluid.createLegacyBlock(this);
    }

    /**
     * Compares by value here, while the game's fluid states are shared instances compared by
     * identity.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof FluidState s && s.fluid == fluid && s.amount == amount && s.falling == falling;
    }

    @Override
    public int hashCode() {
        return Objects.hash(fluid, amount, falling);
    }

    @Override
    public String toString() {
        return "FluidState{" + fluid + ", amount=" + amount + (falling ? ", falling" : "") + "}";
    }
}
