// Stand-in for Minecraft's vanilla creative tabs (only those the mod names).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> COMBAT = ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("combat"));

    static {
        // Registers the tab when this class loads; Minecraft registers its tabs from a bootstrap
        // call.
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, COMBAT,
                CreativeModeTab.builder().title(Component.translatable("itemGroup.combat")).icon(() -> new ItemStack(Items.ARROW)).build());
    }

    private CreativeModeTabs() {}
}
