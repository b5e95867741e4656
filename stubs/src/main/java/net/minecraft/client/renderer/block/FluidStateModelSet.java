// Stand-in for Minecraft's per-fluid model lookup (filled by RegisterFluidModelsEvent).
package net.minecraft.client.renderer.block;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class FluidStateModelSet {
    private static final Material MISSING = new Material(Identifier.fromNamespaceAndPath("minecraft", "missingno"));
    public static final FluidModel MISSING_MODEL = new FluidModel.Unbaked(MISSING, MISSING, null, null).bake();
    public final Map<Fluid, FluidModel> models = new HashMap<>();
    public FluidModel get(FluidState state) { return models.getOrDefault(state.getType(), MISSING_MODEL); }
}
