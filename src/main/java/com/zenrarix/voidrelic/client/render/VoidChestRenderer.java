/*
 * Renders the Void chest block entity through the vanilla chest renderer, with a single fixed
 * sprite replacing the default one.
 */
package com.zenrarix.voidrelic.client.render;

import com.zenrarix.voidrelic.machine.VoidChestBlockEntity;

import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.ChestRenderer;
import net.minecraft.client.renderer.blockentity.state.ChestRenderState;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.resources.Identifier;

/**
 * Reuses the vanilla chest renderer and only swaps in the Void chest sprite.
 */
public class VoidChestRenderer extends ChestRenderer<VoidChestBlockEntity> {

    /**
     * Resolved once at class load by mapping the id through the chest sheet mapper.
     */
    private static final SpriteId SPRITE = Sheets.CHEST_MAPPER.apply(
            Identifier.fromNamespaceAndPath("voidrelic", "void_chest"));

    public VoidChestRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected SpriteId getCustomSprite(VoidChestBlockEntity blockEntity, ChestRenderState state) {
        // Returned for every block entity and state, so no chest variant changes the sprite.
        return SPRITE;
    }
}
