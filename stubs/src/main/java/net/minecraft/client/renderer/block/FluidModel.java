// Stand-in for Minecraft's fluid model (baked sprites + optional tint) and its unbaked form.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.world.level.material.FluidState;

public record FluidModel(Material.Baked stillMaterial, Material.Baked flowingMaterial, Material.Baked overlayMaterial,
        TintSource fluidTintSource) {
    public interface TintSource {
        int color(FluidState state);
    }

    public record Unbaked(Material still, Material flowing, Material overlay, TintSource tintSource) {
        public FluidModel bake() {
            return new FluidModel(still.bake(), flowing.bake(), overlay == null ? null : overlay.bake(), tintSource);
        }
    }
}
