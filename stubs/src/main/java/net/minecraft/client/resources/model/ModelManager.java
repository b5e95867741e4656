// Stand-in for Minecraft's model manager.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.FluidStateModelSet;

public class ModelManager {
    private final FluidStateModelSet fluidStateModelSet = new FluidStateModelSet();
    public FluidStateModelSet getFluidStateModelSet() { return fluidStateModelSet; }
}
