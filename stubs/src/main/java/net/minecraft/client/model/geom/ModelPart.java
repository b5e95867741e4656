// Stand-in for Minecraft's model part: a named tree with pose angles and offsets, no cubes drawn.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.Map;
import java.util.NoSuchElementException;

public final class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    public boolean visible = true;
    public final int cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(int cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    public void setPos(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }
    public void setRotation(float xRot, float yRot, float zRot) { this.xRot = xRot; this.yRot = yRot; this.zRot = zRot; }

    /**
     * No scaling is applied here; Minecraft's part also scales by its xScale, yScale and zScale
     * after rotating.
     */
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16F, y / 16F, z / 16F);
        if (zRot != 0) poseStack.mulPose(Axis.ZP.rotation(zRot));
        if (yRot != 0) poseStack.mulPose(Axis.YP.rotation(yRot));
        if (xRot != 0) poseStack.mulPose(Axis.XP.rotation(xRot));
    }
}
