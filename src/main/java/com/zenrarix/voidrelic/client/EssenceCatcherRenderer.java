/*
 * Draws the fluid held by an Essence Catcher as a box inside its basin. extractRenderState copies
 * the fluid and its fill fraction from the block entity's tank into a CatcherState. submit reads
 * only that state, turns the fraction into a surface height between FLOOR and RIM, and hands the
 * box to FluidBox. When the tank is empty, the fluid is left null and submit draws nothing.
 */
package com.zenrarix.voidrelic.client;

import com.zenrarix.voidrelic.machine.EssenceCatcherBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

import org.jspecify.annotations.Nullable;

/**
 * Renders the fluid in the Essence Catcher's basin, filled from the floor up to the rim
 * in proportion to the tank's contents.
 */
public class EssenceCatcherRenderer implements BlockEntityRenderer<EssenceCatcherBlockEntity,
        EssenceCatcherRenderer.CatcherState> {

    /** Horizontal bounds of the basin and its vertical range. */
    private static final float MIN = 0.12625F;
    private static final float MAX = 0.87375F;
    private static final float FLOOR = 0.12625F;
    private static final float RIM = 0.61875F;

    /**
     * Carries only what submit needs; a null fluid means there is nothing to draw.
     */
    public static class CatcherState extends BlockEntityRenderState {
        public @Nullable Fluid fluid;
        public float fill;
    }

    @Override
    public CatcherState createRenderState() { return new CatcherState(); }

    @Override
    public void extractRenderState(EssenceCatcherBlockEntity catcher, CatcherState state, float partialTick,
                                   Vec3 cameraPosition, ModelFeatureRenderer.@Nullable CrumblingOverlay crumbling) {
        BlockEntityRenderState.extractBase(catcher, state, crumbling);
        FluidResource resource = catcher.tank().resource();
        if (!resource.isEmpty() && catcher.tank().amount() > 0) {
            state.fluid = resource.getFluid();
            // Capped at 1, so an overfull reading never raises the surface above RIM; 500 of 1000
            // gives 0.5.
            state.fill = Math.min(1F, (float) catcher.tank().amount() / catcher.tank().capacity());
        } else {
            // Clearing both fields keeps submit's early return in force whenever the tank is
            // empty.
            state.fluid = null;
            state.fill = 0F;
        }
    }

    @Override
    public void submit(CatcherState state, PoseStack poseStack, SubmitNodeCollector collector,
                       CameraRenderState cameraRenderState) {
        if (state.fluid == null || state.fill <= 0F) return;
        TextureAtlasSprite sprite = FluidBox.spriteOf(state.fluid);
        int tint = FluidBox.tintOf(state.fluid);
        int light = FluidBox.lightFor(state.fluid, state.lightCoords);
        RenderType type = FluidBox.renderTypeFor(sprite);
        // Maps fill onto the basin height of 0.4925; at fill 0.5, the surface sits at 0.12625 +
        // 0.24625 = 0.3725.
        float surface = FLOOR + (RIM - FLOOR) * state.fill;
        // Passes the full basin span RIM − FLOOR alongside the current surface, and true in the
        // position where the tank renderer passes its showTop flag, so the catcher always draws
        // its surface.
        collector.order(0).submitCustomGeometry(poseStack, type,
                (pose, vc) -> FluidBox.draw(pose, vc, sprite, tint, light,
                        MIN, MAX, FLOOR, surface, RIM - FLOOR, true));
    }

    /**
     * Block entities farther than 48 blocks away are not rendered.
     */
    public int getViewDistance() { return 48; }
}
