// Stand-in for Minecraft's model feature renderer (only its crumbling overlay type).
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    public record CrumblingOverlay(int progress) {}
}
