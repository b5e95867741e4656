/*
 * Draws a tank's fluid as one box whose bottom and top depend on whether the block is joined to
 * tanks above and below. extractRenderState reads the JOINED_BELOW and JOINED_ABOVE block-state
 * properties to open the column to the block faces. It also computes the fill fraction and checks
 * the block entity directly above to decide whether the top surface should be hidden. submit maps
 * the fill onto that column and passes everything to FluidBox. When the tank is empty, the fluid
 * is left null and submit draws nothing.
 */
package com.zenrarix.voidrelic.client;

import com.zenrarix.voidrelic.machine.EssenceTankBlockEntity;
import com.zenrarix.voidrelic.machine.MachineBlock;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

import org.jspecify.annotations.Nullable;

/**
 * Renders a tank's contents as one column of fluid.
 *
 * <p>Where the tank is joined to a neighbour above or below, the column extends to that
 * face; the top surface is skipped when the tank above holds the same fluid, so the
 * column runs on into it.
 */
public class EssenceTankRenderer implements BlockEntityRenderer<EssenceTankBlockEntity,
        EssenceTankRenderer.TankState> {

    /**
     * Horizontal bounds of the fluid box, wider than the catcher's basin.
     */
    private static final float MIN = 0.065625F;
    private static final float MAX = 0.934375F;
    /** Floor/ceiling of the fluid column in an unjoined tank. */
    private static final float FLOOR = 0.128125F;
    private static final float CEILING = 0.871875F;

    public static class TankState extends BlockEntityRenderState {
        public @Nullable Fluid fluid;
        public float fill;
        /**
         * Defaults match an unjoined tank until extraction overwrites them.
         */
        public float floor = FLOOR;
        public float ceiling = CEILING;
        public boolean continuesAbove;
    }

    @Override
    public TankState createRenderState() { return new TankState(); }

    @Override
    public void extractRenderState(EssenceTankBlockEntity tank, TankState state, float partialTick,
                                   Vec3 cameraPosition, ModelFeatureRenderer.@Nullable CrumblingOverlay crumbling) {
        BlockEntityRenderState.extractBase(tank, state, crumbling);
        // Open to the block face where joined; inset where alone.
        BlockState blockState = tank.getBlockState();
        // hasProperty is checked first because getValue throws on a block state that lacks the
        // property.
        boolean below = blockState.hasProperty(MachineBlock.Tank.JOINED_BELOW)
                && blockState.getValue(MachineBlock.Tank.JOINED_BELOW);
        boolean above = blockState.hasProperty(MachineBlock.Tank.JOINED_ABOVE)
                && blockState.getValue(MachineBlock.Tank.JOINED_ABOVE);
        // Joined on both sides, the column spans 0 to 1 and meets the neighbours' columns; alone,
        // it runs from 0.128125 to 0.871875.
        state.floor = below ? 0F : FLOOR;
        state.ceiling = above ? 1F : CEILING;

        FluidResource resource = tank.tank().resource();
        if (!resource.isEmpty() && tank.tank().amount() > 0) {
            // The top is hidden only when every condition holds: joined above, level present, a
            // tank block entity directly above, a positive amount there, and a resource equal to
            // this one.
            state.continuesAbove = above && tank.getLevel() != null
                    && tank.getLevel().getBlockEntity(tank.getBlockPos().above()) instanceof EssenceTankBlockEntity abovePart
                    && abovePart.tank().amount() > 0 && resource.equals(abovePart.tank().resource());
            state.fluid = resource.getFluid();
            // Capped at 1, so the surface never passes the column's ceiling.
            state.fill = Math.min(1F, (float) tank.tank().amount() / tank.tank().capacity());
        } else {
            state.fluid = null;
            state.fill = 0F;
            // Reset with the fluid, so an emptied tank never keeps an earlier continuation flag.
            state.continuesAbove = false;
        }
    }

    @Override
    public void submit(TankState state, PoseStack poseStack, SubmitNodeCollector collector,
                       CameraRenderState cameraRenderState) {
        if (state.fluid == null || state.fill <= 0F) return;
        TextureAtlasSprite sprite = FluidBox.spriteOf(state.fluid);
        int tint = FluidBox.tintOf(state.fluid);
        int light = FluidBox.lightFor(state.fluid, state.lightCoords);
        float floor = state.floor;
        float ceiling = state.ceiling;
        // Joined below only, at fill 0.5: floor 0, ceiling 0.871875, surface 0.4359375.
        float surface = floor + (ceiling - floor) * state.fill;
        RenderType type = FluidBox.renderTypeFor(sprite);
        boolean showTop = !state.continuesAbove; // the column runs on into the tank above
        // Passes the full column span (ceiling − floor) alongside the current surface, the same
        // way the catcher passes its basin span.
        collector.order(0).submitCustomGeometry(poseStack, type,
                (pose, vc) -> FluidBox.draw(pose, vc, sprite, tint, light,
                        MIN, MAX, floor, surface, ceiling - floor, showTop));
    }

    /**
     * Block entities farther than 48 blocks away are not rendered.
     */
    public int getViewDistance() { return 48; }
}
