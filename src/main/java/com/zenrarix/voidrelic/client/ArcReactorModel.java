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
 * The Arc Reactor's layer definition, used by {@link ArcReactorLayer}.
 *
 * <p>Each octagon is built from an unrotated wide box and tall box; the core sits in
 * front, and eight spokes are spaced evenly around it.
 */
public final class ArcReactorModel {
    private ArcReactorModel() {}

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("voidrelic", "arc_reactor"), "main");

    /** Exposed so the layer's getChild() lookups stay in lockstep with the definition. */
    public static final String OUTER_H = "outer_h", OUTER_V = "outer_v";
    public static final String HOUSING_H = "housing_h", HOUSING_V = "housing_v";
    public static final String RING_H = "ring_h", RING_V = "ring_v";
    public static final String CORE = "core";
    public static final String SPOKE_PREFIX = "spoke";
    /**
     * Must equal the length of ArcReactorLayer's spoke array.
     */
    public static final int SPOKE_COUNT = 8;

    /** Reference depth that the parts' z positions are offset from. */
    private static final float SURFACE_Z = -2.0F;

    /**
     * Every reactor_N texture shares this 64 by 32 layout, and all UV slots here must fit inside
     * it.
     */
    private static final int TEX_W = 64;
    private static final int TEX_H = 32;

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Each smaller part starts further toward -Z, the front: outer at -2.5, housing -3.0, ring
        // -3.5, spokes -3.3 and core -3.9, so inner parts stand out in front of outer ones.
        octagon(root, OUTER_H, OUTER_V, 0, 0, 6.4F, 3.6F, SURFACE_Z - 0.5F, 0.5F);
        octagon(root, HOUSING_H, HOUSING_V, 0, 12, 5.0F, 2.8F, SURFACE_Z - 1.0F, 0.6F);
        octagon(root, RING_H, RING_V, 0, 21, 3.0F, 1.8F, SURFACE_Z - 1.5F, 0.6F);
        root.addOrReplaceChild(CORE, CubeListBuilder.create()
                .texOffs(20, 21).addBox(-0.9F, -0.9F, SURFACE_Z - 1.9F, 1.8F, 1.8F, 0.6F, new CubeDeformation(0F)),
                PartPose.ZERO);
        for (int i = 0; i < SPOKE_COUNT; i++) {
            // Steps of 45 degrees, from 0 to 315.
            double angle = Math.PI / 4.0 * i;
            // A radius of 2.2 places the spokes between the ring's half-width (1.5) and the
            // housing's (2.5); for i = 1 that is about (1.56, 1.56).
            float sx = (float) (Math.cos(angle) * 2.2);
            float sy = (float) (Math.sin(angle) * 2.2);
            // Each spoke is also turned about Z by its angle, so it lines up with its radial
            // direction.
            root.addOrReplaceChild(SPOKE_PREFIX + i, CubeListBuilder.create()
                    .texOffs(32, 12).addBox(-0.5F, -0.5F, SURFACE_Z - 1.3F, 1.0F, 1.0F, 0.6F, new CubeDeformation(0F)),
                    PartPose.offsetAndRotation(sx, sy, 0F, 0F, 0F, (float) angle));
        }
        return LayerDefinition.create(mesh, TEX_W, TEX_H);
    }

    /** One octagon = a wide and a tall box on the same UV slot. */
    private static void octagon(PartDefinition root, String wideName, String tallName,
                                int u, int v, float wide, float tall, float z, float depth) {
        root.addOrReplaceChild(wideName, CubeListBuilder.create()
                .texOffs(u, v).addBox(-wide / 2, -tall / 2, z, wide, tall, depth, new CubeDeformation(0F)), PartPose.ZERO);
        root.addOrReplaceChild(tallName, CubeListBuilder.create()
                .texOffs(u, v).addBox(-tall / 2, -wide / 2, z, tall, wide, depth, new CubeDeformation(0F)), PartPose.ZERO);
    }
}
