/*
 * Renders the Essence Nexus core as two hand-built cubes, emitted vertex by vertex.
 * extractRenderState records whether the nexus is online, its tank charge as a 0–1 fraction, and
 * an animation clock taken from game time plus the partial tick. submit derives the texture,
 * light, spin, pulse and cube sizes from these values. The outer cube has a fixed tilt and turns
 * slowly about Y, while the inner cube turns faster the other way on two axes and grows with
 * charge. cube, quad and vertex build the faces, with each face mapped onto the whole texture.
 */
package com.zenrarix.voidrelic.client;

import com.zenrarix.voidrelic.machine.EssenceNexusBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The Essence Nexus core: two nested cubes at the block centre. Online, they glow
 * full-bright, spin and pulse, and the inner cube grows with charge; offline, they are
 * dark, tinted and still.
 */
public class EssenceNexusRenderer implements BlockEntityRenderer<EssenceNexusBlockEntity,
        EssenceNexusRenderer.NexusState> {

    private static final Identifier CORE =
            Identifier.fromNamespaceAndPath("voidrelic", "textures/block/nexus_core_on.png");
    private static final Identifier CORE_DARK =
            Identifier.fromNamespaceAndPath("voidrelic", "textures/block/nexus_core.png");
    /**
     * Half-sizes in block units; 3.1/16 gives an outer cube 6.2 pixels across.
     */
    private static final float OUTER = 3.1F / 16F;
    private static final float INNER = 1.9F / 16F;

    /**
     * submit reads only these fields, so all block-entity access happens during extraction.
     */
    public static class NexusState extends BlockEntityRenderState {
        public boolean online;
        public float charge;
        public float time;
    }

    @Override
    public NexusState createRenderState() { return new NexusState(); }

    @Override
    public void extractRenderState(EssenceNexusBlockEntity nexus, NexusState state, float partialTick,
                                   Vec3 cameraPosition, ModelFeatureRenderer.@Nullable CrumblingOverlay crumbling) {
        BlockEntityRenderState.extractBase(nexus, state, crumbling);
        state.online = nexus.isOnline();
        // A capacity of 0 or less yields 0 instead of dividing; otherwise the fraction is capped
        // at 1.
        state.charge = nexus.tank().capacity() <= 0 ? 0F
                : Math.min(1F, (float) nexus.tank().amount() / nexus.tank().capacity());
        // Wrapping game time every 72000 ticks keeps the float small enough for the partial tick
        // to still register; with no level, the clock stays at 0.
        state.time = nexus.getLevel() == null ? 0F : (nexus.getLevel().getGameTime() % 72000L) + partialTick;
    }

    @Override
    public void submit(NexusState state, PoseStack poseStack, SubmitNodeCollector collector,
                       CameraRenderState cameraRenderState) {
        Identifier texture = state.online ? CORE : CORE_DARK;
        int light = state.online ? 15728880 : state.lightCoords; // full-bright when online
        float spin = state.online ? state.time : 0F;
        // The sine swings the size between 0.94 and 1.06, completing one cycle about every 78.5
        // ticks (2π / 0.08).
        float pulse = state.online ? 1F + 0.06F * (float) Math.sin(state.time * 0.08F) : 1F;
        // Charge scales the inner cube from 55% to 100% of INNER; at charge 0.5 and no pulse, its
        // half-size is 1.9/16 × 0.775 ≈ 0.092.
        float inner = INNER * (0.55F + 0.45F * state.charge) * pulse;
        float outer = OUTER * pulse;

        // Both cubes share one translucent render type built from the chosen texture.
        RenderType type = RenderTypes.entityTranslucent(texture);
        // The inner cube below is always drawn opaque white, so only the outer cube takes this
        // tint.
        int colour = state.online ? 0xFFFFFFFF : 0xFF9098A8; // offline: dimmed tint on the outer cube
        poseStack.pushPose();
        // Moves to the block centre, so the cubes can be built symmetrically around the origin.
        poseStack.translate(0.5, 0.5, 0.5);

        // The inner push isolates the outer cube's tilt, so the inner cube's rotations start from
        // the untilted, centred pose.
        poseStack.pushPose();
        // At 0.6 degrees per tick the outer cube turns 12 degrees a second at 20 ticks per second;
        // offline, spin is 0 and only the fixed tilt remains.
        poseStack.mulPose(Axis.YP.rotationDegrees(spin * 0.6F));
        poseStack.mulPose(Axis.XP.rotationDegrees(22F));
        poseStack.mulPose(Axis.ZP.rotationDegrees(14F));
        collector.order(0).submitCustomGeometry(poseStack, type,
                (pose, vc) -> cube(pose, vc, outer, colour, light));
        poseStack.popPose();

        // The negative factors make the inner cube turn against the outer one, 1.7 times the clock
        // rate on Y and 0.9 times on X.
        poseStack.mulPose(Axis.YP.rotationDegrees(-spin * 1.7F));
        poseStack.mulPose(Axis.XP.rotationDegrees(-spin * 0.9F));
        collector.order(0).submitCustomGeometry(poseStack, type,
                (pose, vc) -> cube(pose, vc, inner, 0xFFFFFFFF, light));
        // Closes the push made before the centring translate.
        poseStack.popPose();
    }

    /** Full 6-face cube of half-size {@code h} around the origin. */
    private static void cube(PoseStack.Pose pose, VertexConsumer vc, float h, int c, int light) {
        // -Z, +Z, -X, +X, +Y, -Y.
        quad(pose, vc, c, light, -h,-h,-h,  h,-h,-h,  h, h,-h, -h, h,-h,  0, 0,-1);
        quad(pose, vc, c, light,  h,-h, h, -h,-h, h, -h, h, h,  h, h, h,  0, 0, 1);
        quad(pose, vc, c, light, -h,-h, h, -h,-h,-h, -h, h,-h, -h, h, h, -1, 0, 0);
        quad(pose, vc, c, light,  h,-h,-h,  h,-h, h,  h, h, h,  h, h,-h,  1, 0, 0);
        quad(pose, vc, c, light, -h, h,-h,  h, h,-h,  h, h, h, -h, h, h,  0, 1, 0);
        quad(pose, vc, c, light, -h,-h, h,  h,-h, h,  h,-h,-h, -h,-h,-h,  0,-1, 0);
    }

    /**
     * Vertices a, b, c and d get UVs (0,1), (1,1), (1,0) and (0,0), so every face shows the full
     * texture, and all four share the face's normal.
     */
    private static void quad(PoseStack.Pose pose, VertexConsumer vc, int c, int light,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float dx, float dy, float dz,
                             float nx, float ny, float nz) {
        vertex(pose, vc, c, light, ax, ay, az, 0, 1, nx, ny, nz);
        vertex(pose, vc, c, light, bx, by, bz, 1, 1, nx, ny, nz);
        vertex(pose, vc, c, light, cx, cy, cz, 1, 0, nx, ny, nz);
        vertex(pose, vc, c, light, dx, dy, dz, 0, 0, nx, ny, nz);
    }

    /**
     * Each vertex carries the same colour, light and NO_OVERLAY; the normal goes through the pose,
     * so shading follows the cube's rotation.
     */
    private static void vertex(PoseStack.Pose pose, VertexConsumer vc, int c, int light,
                               float x, float y, float z, float u, float v, float nx, float ny, float nz) {
        vc.addVertex(pose, x, y, z).setColor(c).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light).setNormal(pose, nx, ny, nz);
    }

    /**
     * Twice the tank and catcher distance, so the core stays visible from up to 96 blocks away.
     */
    public int getViewDistance() { return 96; }
}
