package com.zenrarix.voidrelic.client;

import com.zenrarix.voidrelic.fluid.ModFluids;

import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;

/**
 * Registers the client fluid models of the mod's fluids.
 *
 * Each fluid uses a {@code block/<name>_still} and a {@code block/<name>_flow}
 * texture.
 */
@EventBusSubscriber(modid = "voidrelic", value = Dist.CLIENT)
public final class ModFluidRendering {

    private ModFluidRendering() {}

    @SubscribeEvent
    static void onRegisterFluidModels(RegisterFluidModelsEvent event) {
        // The source and flowing fluid share one model, so both draw the same still and flow
        // textures.
        event.register(
            model("essence"),
            ModFluids.ESSENCE,
            ModFluids.FLOWING_ESSENCE);
        event.register(
            model("void_fuel"),
            ModFluids.VOID_FUEL,
            ModFluids.FLOWING_VOID_FUEL);
    }

    /** The unbaked model for the {@code block/<name>_still} and {@code block/<name>_flow} pair. */
    private static FluidModel.Unbaked model(String name) {
        // E.g. "essence" gives voidrelic:block/essence_still and voidrelic:block/essence_flow; the
        // textures must exist under those names.
        final var still = new Material(Identifier.fromNamespaceAndPath("voidrelic", "block/" + name + "_still"));
        final var flowing = new Material(Identifier.fromNamespaceAndPath("voidrelic", "block/" + name + "_flow"));
        return new FluidModel.Unbaked(still, flowing, null, null);
    }

}
