// Stand-in for NeoForge's own content constants (the creative-flight attribute).
package net.neoforged.neoforge.common;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public class NeoForgeMod {
    public static final String MOD_ID = "neoforge";

    /**
     * This registers straight into the registry when the class loads, unlike NeoForge, which
     * registers it through a deferred register during mod loading.
     */
    public static final Holder<Attribute> CREATIVE_FLIGHT = Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE,
            Identifier.fromNamespaceAndPath(MOD_ID, "creative_flight"),
            new RangedAttribute("neoforge.creative_flight", 0.0, 0.0, 1.0).setSyncable(true));
}
