// Stand-in for Minecraft's vanilla model layer ids (only those the mod names, plus the slim player).
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public final class ModelLayers {
    public static final ModelLayerLocation PLAYER = new ModelLayerLocation(Identifier.fromNamespaceAndPath("minecraft", "player"), "main");
    public static final ModelLayerLocation PLAYER_SLIM = new ModelLayerLocation(Identifier.fromNamespaceAndPath("minecraft", "player_slim"), "main");
    private ModelLayers() {}
}
