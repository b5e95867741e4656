// Stand-in for Minecraft's chest render state.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.client.resources.model.sprite.SpriteId;

public class ChestRenderState extends BlockEntityRenderState {
    public float open;
    public SpriteId material;
}
