// Stand-in for Minecraft's sprite contents (only the sprite's name).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record SpriteContents(Identifier name) {}
