// Stand-in for Minecraft's vanilla fluid list (only the empty fluid is needed).
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * The game also registers water, lava and their flowing forms, which do not exist here.
 */
public final class Fluids {
    public static final Fluid EMPTY = Registry.register(BuiltInRegistries.FLUID,
            ResourceKey.create(Registries.FLUID, Identifier.withDefaultNamespace("empty")), new EmptyFluid());

    private Fluids() {
    }

    private static final class EmptyFluid extends Fluid {
        @Override
        protected boolean isEmpty() {
            return true;
        }

        @Override
        public String toString() {
            return "minecraft:empty";
        }
    }
}
