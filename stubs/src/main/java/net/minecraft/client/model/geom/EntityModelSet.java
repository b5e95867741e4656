// Stand-in for Minecraft's baked-layer lookup: bakes registered layer definitions into part trees.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    public final Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();

    public EntityModelSet() {
        LayerDefinition player = LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0F), 64, 64);
        roots.put(ModelLayers.PLAYER, player);
        // The slim layer reuses the wide player mesh here, while Minecraft's slim player has
        // narrower arms.
        roots.put(ModelLayers.PLAYER_SLIM, player);
    }

    public ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition definition = roots.get(location);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + location);
        return definition.bakeRoot();
    }
}
