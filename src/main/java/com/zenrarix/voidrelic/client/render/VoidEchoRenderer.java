/*
 * Draws the Void echo entity as a translucent player-model figure. extractRenderState copies
 * solidity, body yaw and walk values from the entity into the reused EchoState and pins the head
 * angles, pose and scales, so only body turn and limb swing vary. submit then skips echoes that
 * are almost invisible, applies the usual entity model transform and submits the model with an
 * alpha derived from solidity.
 */
package com.zenrarix.voidrelic.client.render;

import com.zenrarix.voidrelic.entity.VoidEchoEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Pose;

/**
 * Renders the Void echo with the player model and the echo texture, full-bright and tinted a
 * translucent violet whose opacity follows the echo's solidity.
 *
 * <p>Presentation only: everything here is read off {@link VoidEchoEntity}'s state. The walk animation
 * is driven by the echo's own walk step and phase.</p>
 */
public class VoidEchoRenderer extends EntityRenderer<VoidEchoEntity, VoidEchoRenderer.EchoState> {

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("voidrelic", "textures/entity/void_echo.png");
    private static final int TINT = 0xB734FF;
    /**
     * Alpha at full solidity.
     */
    private static final float PEAK_ALPHA = 0.42F;
    private static final float STRIDE_PER_BLOCK = 4.0F;

    private final HumanoidModel<EchoState> model;

    public VoidEchoRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER));
        // No shadow is drawn under the echo.
        this.shadowRadius = 0F;
    }

    public static class EchoState extends HumanoidRenderState {
        /**
         * Copied from the entity each frame and multiplied by PEAK_ALPHA in submit.
         */
        public float solidity;
    }

    @Override
    public EchoState createRenderState() {
        return new EchoState();
    }

    @Override
    public void extractRenderState(VoidEchoEntity entity, EchoState reusedState, float partialTick) {
        super.extractRenderState(entity, reusedState, partialTick);
        reusedState.solidity = entity.solidity();
        // Head yaw and pitch are zeroed below, so the head always faces the same way as the body.
        reusedState.bodyRot = entity.getYRot();
        reusedState.yRot = 0;
        reusedState.xRot = 0;
        reusedState.pose = Pose.STANDING;
        reusedState.scale = 1F;
        reusedState.ageScale = 1F;
        float speed = entity.walkStep();
        // The walk step is scaled by 8 and capped at 1: a step of 0.05 gives 0.4 swing, while
        // 0.125 or more gives full swing.
        reusedState.walkAnimationSpeed = Math.min(speed * 8F, 1F);
        // Walk phase advanced by the partial tick's share of the current step, scaled to limb swing.
        reusedState.walkAnimationPos = (entity.walkPhase() + speed * partialTick) * 4F;
    }

    @Override
    public void submit(EchoState state, PoseStack poseStack, SubmitNodeCollector nodeCollector,
            CameraRenderState cameraRenderState) {
        // At or below 0.01 alpha, which is solidity up to about 0.024, nothing is drawn; solidity
        // 0.5 gives alpha 0.21, or 53 out of 255.
        float alpha = state.solidity * PEAK_ALPHA;
        if (alpha <= 0.01F) {
            return;
        }
        poseStack.pushPose();
        // Turns by body yaw, flips into model space and shifts down about 1.5 blocks so the
        // model's feet rest at the entity origin.
        poseStack.mulPose(Axis.YP.rotationDegrees(180F - state.bodyRot));
        poseStack.scale(-1F, -1F, 1F);
        poseStack.translate(0F, -1.501F, 0F);
        this.model.setupAnim(state);
        RenderType renderType = RenderTypes.entityTranslucent(TEXTURE);
        int color = ARGB.color(Mth.floor(alpha * 255F), 0xB7, 0x34, 0xFF);
        // Packed full-bright light, so world lighting never darkens the echo.
        nodeCollector.submitModel(this.model, state, poseStack, renderType, 15728880,
                OverlayTexture.NO_OVERLAY, color, null, 0, null);
        poseStack.popPose();
        // Called after popPose, so the base renderer receives the stack without the model
        // transforms.
        super.submit(state, poseStack, nodeCollector, cameraRenderState);
    }
}
