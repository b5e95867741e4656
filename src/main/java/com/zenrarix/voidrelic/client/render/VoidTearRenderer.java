/*
 * Draws the Void tear entity as two flat ribbons in the camera-facing plane. A static block
 * precomputes three fixed profiles across 56 columns, an upper edge, a lower edge and a wavy
 * centre line, which stay read-only afterwards. extractRenderState copies the entity's openness
 * and a fractional age; submit turns openness into an eased length and height, multiplies both by
 * a slow breathing factor and submits geometry in which ribbon runs twice, the wider haze first
 * and the narrower core over it.
 */
package com.zenrarix.voidrelic.client.render;

import com.zenrarix.voidrelic.entity.VoidTearEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.Mth;

/**
 * Draws the tear as a camera-facing seam: a translucent ribbon whose outline wanders (layered waves,
 * tapered to open at the centre and pinch to points at the ends), drawn as a wide violet haze under a
 * bright pale-violet core. The shape breathes over time, and as its openness falls the whole seam
 * contracts before vanishing.
 */
public class VoidTearRenderer extends EntityRenderer<VoidTearEntity, VoidTearRenderer.TearState> {

    /**
     * Haze and core colour channels, each 0 to 255.
     */
    private static final int HAZE_R = 0x9A;
    private static final int HAZE_G = 0x2C;
    private static final int HAZE_B = 0xE8;
    private static final int CORE_R = 0xF0;
    private static final int CORE_G = 0xC8;
    private static final int CORE_B = 0xFF;

    /**
     * 56 sample columns, giving 55 segments per ribbon.
     */
    private static final int COLUMNS = 56;
    private static final float[] UPPER = new float[COLUMNS];
    private static final float[] LOWER = new float[COLUMNS];
    private static final float[] MIDDLE = new float[COLUMNS];

    static {
        for (int i = 0; i < COLUMNS; i++) {
            // t runs from 0 at the first column to 1 at the last.
            float t = i / (float) (COLUMNS - 1);
            // sin(πt) is 0 at both ends and 1 in the middle; the 0.4 power flattens it: t = 0.1
            // gives 0.309, raised to 0.625.
            float taper = (float) Math.pow(Math.sin(Math.PI * t), 0.4);
            UPPER[i] = taper * wander(t, 1.7F, 11F, 29F);
            LOWER[i] = taper * wander(t, 4.1F, 13F, 37F);
            // The centre line swings up to ±0.22 of the reach, scaled by the same taper, so it
            // also meets the ends at 0.
            MIDDLE[i] = taper * 0.22F * Mth.sin(t * 5.0F + 0.9F);
        }
    }

    private static float wander(float t, float phase, float slow, float fast) {
        // Three sines with amplitudes 0.3, 0.16 and 0.07 around 0.62 give a raw range of 0.09 to
        // 1.15, which the clamp cuts to 0.18 to 1.0, keeping each edge at least 0.18 of the
        // tapered reach away from the centre line.
        float roughness = 0.3F * Mth.sin(t * slow + phase)
                + 0.16F * Mth.sin(t * fast + phase * 2.3F)
                + 0.07F * Mth.sin(t * (fast * 2.7F) + phase * 0.7F);
        return Mth.clamp(0.62F + roughness, 0.18F, 1.0F);
    }

    public VoidTearRenderer(EntityRendererProvider.Context context) {
        super(context);
        // No shadow is drawn under the tear.
        this.shadowRadius = 0F;
    }

    public static class TearState extends EntityRenderState {
        public float openness;
        /**
         * Ticks lived plus partial tick, so the breathing is smooth between ticks.
         */
        public float age;
    }

    @Override
    public TearState createRenderState() {
        return new TearState();
    }

    @Override
    public void extractRenderState(VoidTearEntity entity, TearState reusedState, float partialTick) {
        super.extractRenderState(entity, reusedState, partialTick);
        reusedState.openness = entity.openness();
        reusedState.age = entity.tickCount + partialTick;
    }

    @Override
    public void submit(TearState state, PoseStack poseStack, SubmitNodeCollector nodeCollector,
            CameraRenderState cameraRenderState) {
        if (state.openness <= 0.01F) {
            return;
        }
        // Ease-out on openness: 0.5 gives phi 0.75, so length 67.5 and reach 8.25.
        float phi = 1F - (1F - state.openness) * (1F - state.openness);
        float length = 90F * phi;
        float reach = 11F * phi;
        // Varies between 0.95 and 1.05 with a period of about 121 ticks.
        float alive = 1F + 0.05F * Mth.sin(state.age * 0.052F);
        RenderType renderType = RenderTypes.lightning();
        poseStack.pushPose();
        // Rotating by the camera orientation makes the local XY plane face the viewer.
        poseStack.mulPose(cameraRenderState.orientation);
        // The haze is fainter and about three times taller than the core; both alphas drop with
        // openness.
        float hazeA = state.openness * 0.30F;
        float coreA = state.openness * 0.85F;
        float hazeH = reach * 1.6F * alive;
        float coreH = reach * 0.55F * alive;
        float liveLength = length * alive;
        nodeCollector.order(0).submitCustomGeometry(poseStack, renderType, (pose, consumer) -> {
            ribbon(consumer, pose, liveLength, hazeH, HAZE_R, HAZE_G, HAZE_B, hazeA);
            ribbon(consumer, pose, liveLength, coreH, CORE_R, CORE_G, CORE_B, coreA);
        });
        poseStack.popPose();
        super.submit(state, poseStack, nodeCollector, cameraRenderState);
    }

    private static void ribbon(VertexConsumer buffer, PoseStack.Pose pose, float length, float reach,
            int r, int g, int b, float alpha) {
        // Edge vertices get alpha 0, so colour fades from the centre line out to each edge.
        int edgeA = 0;
        int midA = (int) (Mth.clamp(alpha, 0F, 1F) * 255F);
        // Returns early when the clamped alpha rounds down to 0, so nothing is emitted.
        if (midA <= 0) {
            return;
        }
        float half = length * 0.5F;
        for (int i = 0; i < COLUMNS - 1; i++) {
            // Columns are evenly spaced from -half to +half along X.
            float x0 = -half + length * (i / (float) (COLUMNS - 1));
            float x1 = -half + length * ((i + 1) / (float) (COLUMNS - 1));
            float m0 = MIDDLE[i] * reach;
            float m1 = MIDDLE[i + 1] * reach;
            float u0 = m0 + UPPER[i] * reach;
            float u1 = m1 + UPPER[i + 1] * reach;
            float d0 = m0 - LOWER[i] * reach;
            float d1 = m1 - LOWER[i + 1] * reach;
            // Eight vertices per segment, read as two quads: one between the centre line and the
            // upper edge, one between the lower edge and the centre line.
            vertex(buffer, pose, x0, m0, r, g, b, midA);
            vertex(buffer, pose, x1, m1, r, g, b, midA);
            vertex(buffer, pose, x1, u1, r, g, b, edgeA);
            vertex(buffer, pose, x0, u0, r, g, b, edgeA);
            vertex(buffer, pose, x0, d0, r, g, b, edgeA);
            vertex(buffer, pose, x1, d1, r, g, b, edgeA);
            vertex(buffer, pose, x1, m1, r, g, b, midA);
            vertex(buffer, pose, x0, m0, r, g, b, midA);
        }
    }

    private static void vertex(VertexConsumer buffer, PoseStack.Pose pose, float x, float y,
            int r, int g, int b, int a) {
        // Z is 0 because the ribbon lies flat in the camera-facing plane.
        buffer.addVertex(pose, x, y, 0F).setColor(r, g, b, a);
    }
}
