// Stand-in for Minecraft's unbaked sprite material and its baked form.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

public record Material(Identifier texture) {
    public static final Identifier BLOCKS_ATLAS = Identifier.fromNamespaceAndPath("minecraft", "textures/atlas/blocks.png");
    public Baked bake() { return new Baked(new TextureAtlasSprite(BLOCKS_ATLAS, texture)); }
    public record Baked(TextureAtlasSprite sprite) {}
}
