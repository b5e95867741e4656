package com.zenrarix.voidrelic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.material.Fluid;

/**
 * Draws a box with a fluid's texture.
 *
 * The faces are emitted directly, with UVs taken from the sprite's
 * {@code getU0/getU1/getV0/getV1}, so the whole sprite is stretched across
 * each face.
 */
public final class FluidBox {

    /**
     * Static helpers only; never instantiated.
     */
    private FluidBox() {}

    /** The fluid's still texture. */
    public static TextureAtlasSprite spriteOf(Fluid fluid) {
        // Always the still sprite, even for a flowing fluid, since the model is looked up from the
        // default state.
        return model(fluid).stillMaterial().sprite();
    }

    /**
     * The fluid's tint as opaque ARGB, or white where the fluid has no tint
     * source or its tint reads as zero.
     */
    public static int tintOf(Fluid fluid) {
        FluidModel fluidModel = model(fluid);
        if (fluidModel.fluidTintSource() == null) {
            return 0xFFFFFFFF;
        }

        int tint = fluidModel.fluidTintSource().color(fluid.defaultFluidState());
        if (tint == 0) {
            // Zero means "no colour", not black.
            return 0xFFFFFFFF;
        }
        // Keeps the RGB bits and forces alpha to opaque, e.g. 0x3F76E4 becomes 0xFF3F76E4; any
        // alpha from the tint source is dropped.
        return 0xFF000000 | (tint & 0xFFFFFF);
    }

    /** Lava draws at full brightness; everything else uses the light passed in. */
    public static int lightFor(Fluid fluid, int packedLight) {
        if (fluid.is(FluidTags.LAVA)) {
            // 15728880 is 15 << 20 | 15 << 4, sky and block light both at 15 in the packed form
            // setLight takes.
            return 15728880;
        }
        return packedLight;
    }

    /** A translucent entity render type on the sprite's atlas. */
    public static RenderType renderTypeFor(TextureAtlasSprite sprite) {
        // Binds the sprite's own atlas so the UVs read from getU0..getV1 index the right texture.
        return RenderTypes.entityTranslucent(sprite.atlasLocation());
    }

    /**
     * Goes through the model manager on every call, so it needs the client's models to be loaded.
     */
    private static FluidModel model(Fluid fluid) {
        return Minecraft.getInstance().getModelManager()
            .getFluidStateModelSet()
            .get(fluid.defaultFluidState());
    }

    /**
     * Appends a column under the current matrix.
     *
     * The column spans {@code minX..maxX} on both horizontal axes, from
     * {@code floor} up to {@code top}. The bottom of the texture sits on the
     * floor of each side face, and {@code spriteSpan} is the height that the
     * full texture covers, so a lower fill shows less of the texture upward
     * from its bottom edge.
     *
     * {@code surface} adds the top face.
     */
    public static void draw(
            PoseStack.Pose pose, VertexConsumer consumer, TextureAtlasSprite sprite,
            int tint, int light,
            float minX, float maxX, float floor, float top, float spriteSpan, boolean surface) {
        float u0 = sprite.getU0();
        float u1 = sprite.getU1();
        float v0 = sprite.getV0();
        float v1 = sprite.getV1();

        // V at the top edge of the side faces; guards against a zero span.
        float span = Math.max(0.0001F, spriteSpan);
        // E.g. floor 0, top 0.25, span 1: vLower = v0 + (v1 - v0) * 0.75, so the sides show the
        // bottom quarter of the sprite. V stays within v0..v1 only while 0 <= top - floor <=
        // spriteSpan.
        float vLower = v0 + (v1 - v0) * (1.0F - (top - floor) / span);

        // Side faces: bottom-left, bottom-right, top-right, top-left.
        // -Z
        quad(pose, consumer, tint, light,
            minX, floor, minX,   maxX, floor, minX,   maxX, top, minX,   minX, top, minX,
            u0, v1, u1, v1, u1, vLower, u0, vLower,
            0.0F, 0.0F, -1.0F);
        // +Z
        quad(pose, consumer, tint, light,
            maxX, floor, maxX,   minX, floor, maxX,   minX, top, maxX,   maxX, top, maxX,
            u0, v1, u1, v1, u1, vLower, u0, vLower,
            0.0F, 0.0F, 1.0F);
        // -X
        quad(pose, consumer, tint, light,
            minX, floor, maxX,   minX, floor, minX,   minX, top, minX,   minX, top, maxX,
            u0, v1, u1, v1, u1, vLower, u0, vLower,
            -1.0F, 0.0F, 0.0F);
        // +X
        quad(pose, consumer, tint, light,
            maxX, floor, minX,   maxX, floor, maxX,   maxX, top, maxX,   maxX, top, minX,
            u0, v1, u1, v1, u1, vLower, u0, vLower,
            1.0F, 0.0F, 0.0F);

        // The top face.
        if (surface) {
            // The top face always maps the whole sprite, whatever the fill height.
            quad(pose, consumer, tint, light,
                minX, top, maxX,   maxX, top, maxX,   maxX, top, minX,   minX, top, minX,
                u0, v1, u1, v1, u1, v0, u0, v0,
                0.0F, 1.0F, 0.0F);
        }
    }

    /**
     * Vertices go out in argument order, so the corner order passed in sets the face's winding.
     */
    private static void quad(
            PoseStack.Pose pose, VertexConsumer consumer, int colour, int light,
            float x0, float y0, float z0, float x1, float y1, float z1,
            float x2, float y2, float z2, float x3, float y3, float z3,
            float u0, float v0, float u1, float v1, float u2, float v2, float u3, float v3,
            float nx, float ny, float nz) {
        vertex(pose, consumer, colour, light, x0, y0, z0, u0, v0, nx, ny, nz);
        vertex(pose, consumer, colour, light, x1, y1, z1, u1, v1, nx, ny, nz);
        vertex(pose, consumer, colour, light, x2, y2, z2, u2, v2, nx, ny, nz);
        vertex(pose, consumer, colour, light, x3, y3, z3, u3, v3, nx, ny, nz);
    }

    private static void vertex(
            PoseStack.Pose pose, VertexConsumer consumer, int colour, int light,
            float x, float y, float z, float u, float v, float nx, float ny, float nz) {
        // The normal goes through the pose as well, so lighting follows the same transform as the
        // position.
        consumer.addVertex(pose, x, y, z)
            .setColor(colour)
            .setUv(u, v)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(light)
            .setNormal(pose, nx, ny, nz);
    }
}
