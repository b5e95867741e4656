// Stand-in for NeoForge's generic source/flowing fluid built from holders.
package net.neoforged.neoforge.fluids;

import java.util.function.Supplier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public abstract class BaseFlowingFluid extends FlowingFluid {
    private final Supplier<? extends FluidType> fluidType;
    private final Supplier<? extends Fluid> flowing;
    private final Supplier<? extends Fluid> still;
    private final Supplier<? extends Item> bucket;
    private final Supplier<? extends LiquidBlock> block;
    private final int slopeFindDistance;
    private final int levelDecreasePerBlock;
    private final float explosionResistance;
    private final int tickRate;

    protected BaseFlowingFluid(Properties properties) {
        this.fluidType = properties.fluidType;
        this.still = properties.still;
        this.flowing = properties.flowing;
        this.bucket = properties.bucket;
        this.block = properties.block;
        this.slopeFindDistance = properties.slopeFindDistance;
        this.levelDecreasePerBlock = properties.levelDecreasePerBlock;
        this.explosionResistance = properties.explosionResistance;
        this.tickRate = properties.tickRate;
    }

    public FluidType getFluidType() { return fluidType.get(); }

    @Override
    public Fluid getFlowing() { return flowing.get(); }

    @Override
    public Fluid getSource() { return still.get(); }

    @Override
    public Item getBucket() { return bucket != null ? bucket.get() : super.getBucket(); }

    public int getSlopeFindDistance() { return slopeFindDistance; }

    public int getDropOff() { return levelDecreasePerBlock; }

    public int getTickDelay() { return tickRate; }

    public float getExplosionResistance() { return explosionResistance; }

    @Override
    protected BlockState createLegacyBlock(FluidState state) {
        // Returns the liquid block's default state and ignores the fluid state; NeoForge also sets
        // LiquidBlock.LEVEL from getLegacyLevel(state), so this stub gives the same block state
        // for every fluid level.
        return block != null ? block.get().defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    public static class Flowing extends BaseFlowingFluid {
        /**
         * Unlike NeoForge's Flowing, which adds the LEVEL property to its state definition and
         * reads getAmount from it, this stub declares neither, so flowing states carry no level.
         */
        public Flowing(Properties properties) { super(properties); }

        @Override
        public boolean isSource(FluidState state) { return false; }
    }

    public static class Source extends BaseFlowingFluid {
        public Source(Properties properties) { super(properties); }

        @Override
        public boolean isSource(FluidState state) { return true; }

        @Override
        public int getAmount(FluidState state) { return 8; }
    }

    public static class Properties {
        private final Supplier<? extends FluidType> fluidType;
        private final Supplier<? extends Fluid> still;
        private final Supplier<? extends Fluid> flowing;
        private Supplier<? extends Item> bucket;
        private Supplier<? extends LiquidBlock> block;
        private int slopeFindDistance = 4;
        private int levelDecreasePerBlock = 1;
        private float explosionResistance = 1;
        private int tickRate = 5;

        public Properties(Supplier<? extends FluidType> fluidType, Supplier<? extends Fluid> still, Supplier<? extends Fluid> flowing) {
            this.fluidType = fluidType;
            this.still = still;
            this.flowing = flowing;
        }

        public Properties bucket(Supplier<? extends Item> bucket) { this.bucket = bucket; return this; }

        public Properties block(Supplier<? extends LiquidBlock> block) { this.block = block; return this; }

        public Properties slopeFindDistance(int v) { slopeFindDistance = v; return this; }

        public Properties levelDecreasePerBlock(int v) { levelDecreasePerBlock = v; return this; }

        public Properties explosionResistance(float v) { explosionResistance = v; return this; }

        public Properties tickRate(int v) { tickRate = v; return this; }
    }
}
