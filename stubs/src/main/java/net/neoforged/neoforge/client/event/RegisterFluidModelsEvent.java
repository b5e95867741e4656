// Stand-in for NeoForge's fluid model registration event.
package net.neoforged.neoforge.client.event;

import java.util.function.Supplier;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.renderer.block.FluidStateModelSet;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterFluidModelsEvent extends Event implements IModBusEvent {
    private final FluidStateModelSet models;
    public RegisterFluidModelsEvent(FluidStateModelSet models) { this.models = models; }

    @SafeVarargs
    public final void register(FluidModel.Unbaked model, Supplier<? extends Fluid>... fluids) {
        FluidModel baked = model.bake();
        for (Supplier<? extends Fluid> fluid : fluids) models.models.put(fluid.get(), baked);
    }
}
