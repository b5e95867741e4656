/*
 * Renders the item a pedestal block entity displays, floating above the block. extractRenderState
 * resolves the item's model and works out the spin angle and vertical bob from game time plus
 * partial tick, and submit reads only that state to position and draw the item. When nothing is
 * displayed, the item is null and submit draws nothing. The render box reaches two blocks up so
 * the floating item is not culled.
 */
package com.zenrarix.voidrelic.client.render;

import com.zenrarix.voidrelic.machine.VoidPedestalBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Presents the relic on its plinth: the displayed item, bobbing and turning slowly in place.
 * Spin and bob are computed at extract time from the game time plus the frame's partial tick.
 */
public class VoidPedestalRenderer implements BlockEntityRenderer<VoidPedestalBlockEntity, VoidPedestalRenderer.State> {

    /**
     * HEIGHT is the anchor height in blocks and DRIFT the bob amplitude; the two periods are in
     * seconds.
     */
    private static final float HEIGHT = 1.05F;
    private static final float DRIFT = 0.06F;
    private static final float SCALE = 0.6F;
    private static final float SPIN_SECONDS = 6F;
    private static final float DRIFT_SECONDS = 4F;

    private final ItemModelResolver items;

    public VoidPedestalRenderer(BlockEntityRendererProvider.Context context) {
        this.items = context.itemModelResolver();
    }

    public static class State extends BlockEntityRenderState {
        /**
         * Null when the stack is empty or the block entity has no level; submit checks it first.
         */
        public @Nullable ItemStackRenderState item;
        public float spin;
        public float drift;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(VoidPedestalBlockEntity blockEntity, State state, float partialTick,
            Vec3 cameraPosition, ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTick, cameraPosition, breakProgress);
        ItemStack stack = blockEntity.displayed();
        if (stack.isEmpty() || blockEntity.getLevel() == null) {
            // Set to null rather than left unchanged, so submit skips drawing.
            state.item = null;
            return;
        }
        ItemStackRenderState itemState = new ItemStackRenderState();
        // Rendered in the ground display context with seed 0, into a fresh ItemStackRenderState on
        // every extraction.
        this.items.updateForTopItem(itemState, stack, ItemDisplayContext.GROUND, blockEntity.getLevel(), null, 0);
        state.item = itemState;
        // Game time counts 20 ticks per second: tick 130 at partial tick 0.5 gives 6.525 seconds.
        double time = (blockEntity.getLevel().getGameTime() + partialTick) / 20.0;
        // The modulo runs in double before the float cast, keeping the angle in [0, 360): 6.525 s
        // gives 391.5 % 360 = 31.5 degrees.
        state.spin = (float) (time / SPIN_SECONDS * 360.0 % 360.0);
        // One full sine cycle every 4 seconds: 6.525 s is 0.63125 of a cycle, about -0.73 × 0.06 ≈
        // -0.044 blocks.
        state.drift = Mth.sin((float) (time / DRIFT_SECONDS * Math.PI * 2.0)) * DRIFT;
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector nodeCollector,
            CameraRenderState cameraRenderState) {
        if (state.item == null) {
            return;
        }
        poseStack.pushPose();
        // Centres the item horizontally on the block before spinning, so it turns about its own
        // axis.
        poseStack.translate(0.5F, HEIGHT + state.drift, 0.5F);
        poseStack.mulPose(Axis.YP.rotationDegrees(state.spin));
        poseStack.scale(SCALE, SCALE, SCALE);
        // Sit the item vertically centred on the anchor point.
        var box = state.item.getModelBoundingBox();
        poseStack.translate(0, -(box.maxY + box.minY) / 2.0, 0);
        // Uses the light sampled for the block entity by the base extraction.
        state.item.submit(poseStack, nodeCollector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(VoidPedestalBlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        // Spans from the pedestal block through two blocks above it, covering the raised and
        // bobbing item.
        return AABB.encapsulatingFullBlocks(pos, pos.above(2));
    }
}
