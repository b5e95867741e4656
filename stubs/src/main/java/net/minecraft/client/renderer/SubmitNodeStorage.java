// Stand-in for Minecraft's submit storage: records what was submitted (parts, items) and counts custom vertices.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft, which queues submissions to draw later, this stub draws nothing: it records
 * render types and model parts, ignores the order, and runs custom geometry at once into a
 * consumer that only counts vertices.
 */
public class SubmitNodeStorage implements SubmitNodeCollector {
    public final List<RenderType> submitted = new ArrayList<>();
    public final List<ModelPart> parts = new ArrayList<>();
    public final List<ItemStack> items = new ArrayList<>();
    public int vertices;
    private final VertexConsumer counter = new VertexConsumer() {
        public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) { vertices++; return this; }
        public VertexConsumer setColor(int r, int g, int b, int a) { return this; }
        public VertexConsumer setUv(float u, float v) { return this; }
        public VertexConsumer setOverlay(int overlay) { return this; }
        public VertexConsumer setLight(int light) { return this; }
        public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) { return this; }
    };

    @Override
    public OrderedSubmitNodeCollector order(int order) { return this; }

    @Override
    public void submitModelPart(ModelPart part, PoseStack poseStack, RenderType type, int light, int overlay, TextureAtlasSprite sprite) {
        submitted.add(type);
        parts.add(part);
    }

    @Override
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType type, int light, int overlay,
            int tint, TextureAtlasSprite sprite, int outline, ModelFeatureRenderer.CrumblingOverlay crumbling) {
        submitted.add(type);
    }

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType type, CustomGeometryRenderer renderer) {
        submitted.add(type);
        renderer.render(poseStack.last(), counter);
    }
}
