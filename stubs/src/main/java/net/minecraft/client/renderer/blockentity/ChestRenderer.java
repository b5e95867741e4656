// Stand-in for Minecraft's chest renderer (lid openness and sprite only; draws nothing).
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.ChestRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.LidBlockEntity;
import net.minecraft.world.phys.Vec3;

public class ChestRenderer<T extends BlockEntity> implements BlockEntityRenderer<T, ChestRenderState> {
    public ChestRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public ChestRenderState createRenderState() { return new ChestRenderState(); }

    @Override
    public void extractRenderState(T blockEntity, ChestRenderState state, float partialTick, Vec3 cameraPosition,
            ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTick, cameraPosition, breakProgress);
        state.open = blockEntity instanceof LidBlockEntity lid ? lid.getOpenNess(partialTick) : 0F;
        // The sprite stays null unless a subclass overrides getCustomSprite, while Minecraft's
        // renderer picks a default chest sprite.
        state.material = getCustomSprite(blockEntity, state);
    }

    @Override
    public void submit(ChestRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {}
    protected SpriteId getCustomSprite(T blockEntity, ChestRenderState state) { return null; }
}
