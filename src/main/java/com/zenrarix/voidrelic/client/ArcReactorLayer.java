/*
 * Draws the arc reactor model on a player's chest during the avatar render pass. The constructor
 * fetches each named child part from the baked model root, using the names ArcReactorModel
 * exposes. For a visible player wearing the relic, submit clamps the tier from RelicClientState to
 * 0–4 and picks that tier's render type. It then moves the pose to the chest, scales it by tier
 * and submits the parts back to front. The housing and core are drawn at every tier, the inner
 * ring from tier 2, the spokes from tier 3 and the outer octagon only at tier 4.
 */
package com.zenrarix.voidrelic.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.OrderedSubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

/**
 * Arc Reactor glow on the chest of a visible player who wears the relic.
 *
 * <p>One translucent-emissive texture per tier (0–4); higher tiers draw more parts
 * and at a larger scale.
 */
public class ArcReactorLayer extends RenderLayer<AvatarRenderState, PlayerModel> {
    /**
     * One render type per tier index 0–4, built once when the class loads; its length must cover
     * every value the clamp in submit can produce.
     */
    private static final RenderType[] BY_TIER = new RenderType[5];
    static {
        for (int i = 0; i <= 4; i++)
            BY_TIER[i] = RenderTypes.entityTranslucentEmissive(
                    Identifier.fromNamespaceAndPath("voidrelic", "textures/entity/reactor_" + i + ".png"));
    }

    /** Offset from the body pivot down to the chest. */
    private static final float CHEST_DROP = 0.25F;

    /**
     * The wide and tall boxes of each octagon pair are always drawn together, so their fields come
     * in pairs.
     */
    private final ModelPart outerWide, outerTall;     // outer octagon (tier 4)
    private final ModelPart housingWide, housingTall; // reactor housing
    private final ModelPart ringWide, ringTall;       // inner ring (tier 2+)
    private final ModelPart core;                     // glowing core
    private final ModelPart[] spokes = new ModelPart[ArcReactorModel.SPOKE_COUNT]; // spokes (tier 3+)

    /**
     * The root must contain every child named in ArcReactorModel, because ModelPart.getChild
     * throws when a name is missing.
     */
    public ArcReactorLayer(RenderLayerParent<AvatarRenderState, PlayerModel> renderer, ModelPart root) {
        super(renderer);
        this.outerWide = root.getChild(ArcReactorModel.OUTER_H);
        this.outerTall = root.getChild(ArcReactorModel.OUTER_V);
        this.housingWide = root.getChild(ArcReactorModel.HOUSING_H);
        this.housingTall = root.getChild(ArcReactorModel.HOUSING_V);
        this.ringWide = root.getChild(ArcReactorModel.RING_H);
        this.ringTall = root.getChild(ArcReactorModel.RING_V);
        this.core = root.getChild(ArcReactorModel.CORE);
        // Looks up spoke0 to spoke7, the same names the model definition builds from SPOKE_PREFIX
        // and the index.
        for (int i = 0; i < spokes.length; i++)
            spokes[i] = root.getChild(ArcReactorModel.SPOKE_PREFIX + i);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int packedLight,
                       AvatarRenderState state, float yRot, float xRot) {
        // Returns before any pose is pushed, so a skipped player leaves the pose stack untouched.
        if (state.isInvisible || !RelicClientState.wearsRelic(state)) return;

        // Clamping keeps any tier inside BY_TIER's bounds; a reported tier of 7 draws as 4, and -1
        // draws as 0.
        int tier = Math.max(0, Math.min(4, RelicClientState.tierOf(state)));
        RenderType mat = BY_TIER[tier];
        if (mat == null) return;

        poseStack.pushPose();
        // Starts from the body part's current transform, so the glow follows the torso as it leans
        // or turns.
        getParentModel().body.translateAndRotate(poseStack);
        poseStack.translate(0F, CHEST_DROP, 0F);
        // Size ramp: tiers 0 and 1 share the base size; 2, 3 and 4 grow.
        float s = switch (tier) { case 4 -> 1.0F; case 3 -> 0.86F; case 2 -> 0.74F; default -> 0.62F; };
        // The scale applies to every part; at tier 3, a housing box 5.0 units wide renders 4.3
        // units wide.
        poseStack.scale(s, s, s);
        // All parts go through this one ordered collector, so the whole reactor is submitted at
        // the same order level.
        OrderedSubmitNodeCollector order = collector.order(1);

        // Parts are submitted from the outermost and deepest layer inward, ending with the core in
        // front.
        if (tier >= 4) {
            part(order, outerWide, poseStack, mat, packedLight);
            part(order, outerTall, poseStack, mat, packedLight);
        }
        part(order, housingWide, poseStack, mat, packedLight);
        part(order, housingTall, poseStack, mat, packedLight);
        if (tier >= 2) {
            part(order, ringWide, poseStack, mat, packedLight);
            part(order, ringTall, poseStack, mat, packedLight);
        }
        if (tier >= 3) {
            for (ModelPart spoke : spokes) part(order, spoke, poseStack, mat, packedLight);
        }
        part(order, core, poseStack, mat, packedLight);

        // Matches the push above, so the chest offset and tier scale do not carry into later
        // layers.
        poseStack.popPose();
    }

    /**
     * Every part shares the tier's render type and the incoming packed light; NO_OVERLAY keeps the
     * hurt and white-flash tint off the glow.
     */
    private static void part(OrderedSubmitNodeCollector order, ModelPart part,
                             PoseStack poseStack, RenderType mat, int light) {
        order.submitModelPart(part, poseStack, mat, light, OverlayTexture.NO_OVERLAY, null);
    }

}
