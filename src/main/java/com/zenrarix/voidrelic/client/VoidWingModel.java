package com.zenrarix.voidrelic.client;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.Identifier;

/**
 * Void armour model: two flat wing panels behind the shoulders, a flat eye strip
 * in front of the face, and a set of inflated "sheen" shells over the player's
 * head, body, arms and legs.
 */
public final class VoidWingModel {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("voidrelic", "void_wing"), "main");

    public static final String LEFT = "left";
    public static final String RIGHT = "right";
    public static final String EYES = "eyes";
    public static final String SHEEN_HEAD = "sheen_head";
    public static final String SHEEN_BODY = "sheen_body";
    public static final String SHEEN_RIGHT_ARM = "sheen_right_arm";
    public static final String SHEEN_LEFT_ARM = "sheen_left_arm";
    public static final String SHEEN_RIGHT_LEG = "sheen_right_leg";
    public static final String SHEEN_LEFT_LEG = "sheen_left_leg";

    /**
     * Grows each shell 1.2 units on every side so it sits outside the skin, e.g. the 8-wide head
     * shell becomes 10.4 wide.
     */
    private static final float SHEEN_INFLATE = 1.2f;

    /** Eye strip: texture region and placement in front of the face. */
    private static final int EYE_U = 40;
    private static final int EYE_V = 10;
    private static final int EYE_WIDTH = 8;
    private static final int EYE_HEIGHT = 2;
    /**
     * With height 2 the strip spans y -5.5 to -3.5, inside the head's -8 to 0 range.
     */
    private static final float EYE_TOP = -5.5f;
    /**
     * Puts the strip at z -4.5, half a unit in front of the head's front face at z -4.
     */
    private static final float EYE_STANDOFF = 4.5f;

    private static final int U = 0;
    private static final int V = 32;
    private static final int WIDTH = 28;
    private static final int HEIGHT = 30;

    private VoidWingModel() {}

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Two zero-depth wing panels extending outward from either side of the back;
        // the left one uses the mirrored texture.
        root.addOrReplaceChild(LEFT,
                CubeListBuilder.create().texOffs(U, V).mirror()
                        .addBox(0f, -6f, 0f, WIDTH, HEIGHT, 0f),
                PartPose.offset(2f, 0f, 2f));

        // The box starts at -WIDTH so this panel extends toward -x, mirroring the left panel at x
        // +2.
        root.addOrReplaceChild(RIGHT,
                CubeListBuilder.create().texOffs(U, V)
                        .addBox(-WIDTH, -6f, 0f, WIDTH, HEIGHT, 0f),
                PartPose.offset(-2f, 0f, 2f));

        // Eyes: a single flat strip centred in front of the face.
        root.addOrReplaceChild(EYES,
                CubeListBuilder.create().texOffs(EYE_U, EYE_V)
                        .addBox(-EYE_WIDTH / 2f, EYE_TOP, -EYE_STANDOFF,
                                EYE_WIDTH, EYE_HEIGHT, 0f),
                PartPose.ZERO);

        // Sheen shells, sized like the vanilla player parts.
        shell(root, SHEEN_HEAD, -4f, -8f, -4f, 8, 8, 8);
        shell(root, SHEEN_BODY, -4f, 0f, -2f, 8, 12, 4);
        shell(root, SHEEN_RIGHT_ARM, -3f, -2f, -2f, 4, 12, 4);
        // Spans x -1 to 3, the mirror of the right arm's -3 to 1, matching the player's arm
        // pivots.
        shell(root, SHEEN_LEFT_ARM, -1f, -2f, -2f, 4, 12, 4);
        shell(root, SHEEN_RIGHT_LEG, -2f, 0f, -2f, 4, 12, 4);
        shell(root, SHEEN_LEFT_LEG, -2f, 0f, -2f, 4, 12, 4);

        // The 64×64 texture size must match the texture the layer is drawn with, or the UVs go out
        // of place.
        return LayerDefinition.create(mesh, 64, 64);
    }

    private static void shell(PartDefinition root, String name, float x, float y, float z,
                              int width, int height, int depth) {
        root.addOrReplaceChild(name,
                CubeListBuilder.create().texOffs(0, 0)
                        .addBox(x, y, z, width, height, depth, new CubeDeformation(SHEEN_INFLATE)),
                PartPose.ZERO);
    }
}
