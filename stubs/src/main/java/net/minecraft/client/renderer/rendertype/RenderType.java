// Stand-in for Minecraft's render type (a named pipeline + texture, draws nothing).
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {}
