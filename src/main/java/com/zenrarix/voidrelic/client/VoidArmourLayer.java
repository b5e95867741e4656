/*
 * Adds three extras on top of a player's model: emissive eyes when the head slot holds void
 * armour, an animated sheen shell over the armoured parts, and a pair of beating wings while
 * VoidArmourClientState.isFlying holds. Each piece pushes the pose, applies the transform of the
 * matching parent model part, submits its own part from the baked root, and then pops. All pieces
 * go through one ordered collector. An invisible player gets none of them.
 */
package com.zenrarix.voidrelic.client;

import com.zenrarix.voidrelic.ModTags;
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
import net.minecraft.util.Mth;

/**
 * The void armour's extras on a player: glowing eyes on the helmet, an
 * animated sheen over each armoured body part, and wings while flying.
 *
 * Every piece follows the matching part of the player model.
 */
public class VoidArmourLayer extends RenderLayer<AvatarRenderState, PlayerModel> {

    private static final RenderType EYES = RenderTypes.entityTranslucentEmissive(
        Identifier.fromNamespaceAndPath("voidrelic", "textures/entity/armour/void_eyes.png"));
    private static final RenderType WINGS = RenderTypes.entityTranslucentEmissive(
        Identifier.fromNamespaceAndPath("voidrelic", "textures/entity/armour/void_wing.png"));

    /** Number of sheen animation frames, one texture each. */
    private static final int SHEEN_FRAMES = 16;
    /**
     * Holds one render type per frame. The static block below builds every entry once, so no
     * render type is made per frame.
     */
    private static final RenderType[] SHEEN = new RenderType[SHEEN_FRAMES];

    static {
        for (int frame = 0; frame < SHEEN_FRAMES; frame++) {
            SHEEN[frame] = RenderTypes.entityTranslucentEmissive(
                Identifier.fromNamespaceAndPath("voidrelic",
                    "textures/entity/armour/void_sheen_" + frame + ".png"));
        }
    }

    /** Ticks each sheen frame is shown for. */
    private static final int SHEEN_HOLD = 4;

    /** Resting yaw of the wings away from the back. */
    private static final float SPREAD = 0.35F;

    /** Speed of the wing beat. */
    private static final float BEAT_SPEED = 3.0F;

    /** Amplitude of the beat around SPREAD. */
    private static final float BEAT_DEPTH = 0.22F;

    private final ModelPart left;
    private final ModelPart right;
    private final ModelPart eyes;
    private final ModelPart sheenHead;
    private final ModelPart sheenBody;
    private final ModelPart sheenRightArm;
    private final ModelPart sheenLeftArm;
    private final ModelPart sheenRightLeg;
    private final ModelPart sheenLeftLeg;

    /**
     * The root passed as wings must hold all nine named children. They are looked up once here and
     * reused for every player this layer draws.
     */
    public VoidArmourLayer(RenderLayerParent<AvatarRenderState, PlayerModel> renderer, ModelPart wings) {
        super(renderer);
        this.left = wings.getChild("left");
        this.right = wings.getChild("right");
        this.eyes = wings.getChild("eyes");
        this.sheenHead = wings.getChild("sheen_head");
        this.sheenBody = wings.getChild("sheen_body");
        this.sheenRightArm = wings.getChild("sheen_right_arm");
        this.sheenLeftArm = wings.getChild("sheen_left_arm");
        this.sheenRightLeg = wings.getChild("sheen_right_leg");
        this.sheenLeftLeg = wings.getChild("sheen_left_leg");
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords,
                       AvatarRenderState state, float yRot, float xRot) {
        // Nothing shown on an invisible player.
        if (state.isInvisible) {
            return;
        }

        // All pieces are submitted through this one collector at order 1 rather than the default.
        OrderedSubmitNodeCollector ordered = collector.order(1);

        if (VoidArmourClientState.wearsHelmet(state)) {
            poseStack.pushPose();
            // Applying the head's transform makes the eyes turn and tilt with the head.
            this.getParentModel().head.translateAndRotate(poseStack);

            ordered.submitModelPart(this.eyes, poseStack, EYES, lightCoords, OverlayTexture.NO_OVERLAY, null);
            poseStack.popPose();
        }

        sheen(poseStack, ordered, lightCoords, state);

        if (VoidArmourClientState.isFlying(state)) {
            wings(poseStack, ordered, lightCoords, state);
        }
    }

    /**
     * The animated sheen over each armoured part; legs show it when either
     * the legs or the feet slot holds void armour.
     */
    private void sheen(PoseStack poseStack, OrderedSubmitNodeCollector ordered,
                       int lightCoords, AvatarRenderState state) {
        // The age is divided by SHEEN_HOLD, truncated and wrapped by SHEEN_FRAMES. For example,
        // age 70 gives 17 and then frame 1, and the whole cycle repeats every 64 ticks.
        RenderType frame = SHEEN[(int) (state.ageInTicks / SHEEN_HOLD) % SHEEN_FRAMES];
        PlayerModel model = this.getParentModel();

        if (state.headEquipment.is(ModTags.Items.VOID_ARMOUR)) {
            part(poseStack, ordered, model.head, sheenHead, lightCoords, frame);
        }
        if (state.chestEquipment.is(ModTags.Items.VOID_ARMOUR)) {
            part(poseStack, ordered, model.body, sheenBody, lightCoords, frame);
            part(poseStack, ordered, model.rightArm, sheenRightArm, lightCoords, frame);
            part(poseStack, ordered, model.leftArm, sheenLeftArm, lightCoords, frame);
        }


        // Both legs get the sheen when either the legs or the feet slot holds void armour.
        if (state.legsEquipment.is(ModTags.Items.VOID_ARMOUR)
            || state.feetEquipment.is(ModTags.Items.VOID_ARMOUR)) {
            part(poseStack, ordered, model.rightLeg, sheenRightLeg, lightCoords, frame);
            part(poseStack, ordered, model.leftLeg, sheenLeftLeg, lightCoords, frame);
        }
    }

    /**
     * Pushing and popping around the transform keeps one part's transform from carrying into the
     * next part.
     */
    private void part(PoseStack poseStack, OrderedSubmitNodeCollector ordered,
                      ModelPart follow, ModelPart shell, int lightCoords, RenderType frame) {
        poseStack.pushPose();
        follow.translateAndRotate(poseStack);
        ordered.submitModelPart(shell, poseStack, frame, lightCoords, OverlayTexture.NO_OVERLAY, null);
        poseStack.popPose();
    }

    /**
     * A wing on either side of the back, attached to the body part and
     * beating around SPREAD.
     */
    private void wings(PoseStack poseStack, OrderedSubmitNodeCollector ordered, int lightCoords, AvatarRenderState state) {
        // The beat is sin(age * 0.3) * BEAT_DEPTH, so one beat takes about 21 ticks and the sweep
        // swings between 0.13 and 0.57 radians. At age 0 it rests at SPREAD.
        float beat = Mth.sin(state.ageInTicks * BEAT_SPEED * 0.1F) * BEAT_DEPTH;
        float sweep = SPREAD + beat;
        poseStack.pushPose();
        this.getParentModel().body.translateAndRotate(poseStack);
        // Move the wings back behind the body.
        poseStack.translate(0, 0.0f, 0.125F);

        // The yaws mirror each other so the wings open symmetrically. These parts are fields
        // shared by every player, so both angles are written before each submit rather than
        // trusting values left by an earlier call.
        left.yRot = -sweep;
        right.yRot = sweep;
        left.zRot = 0.0F;
        right.zRot = 0.0F;
        ordered.submitModelPart(left, poseStack, WINGS, lightCoords, OverlayTexture.NO_OVERLAY, null);
        ordered.submitModelPart(right, poseStack, WINGS, lightCoords, OverlayTexture.NO_OVERLAY, null);
        poseStack.popPose();
    }
}
