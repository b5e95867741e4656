// Stand-in for Minecraft's vanilla items (only those the mod names).
package net.minecraft.world.item;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Items {
    public static final Item AIR = register("air", Item::new, new Item.Properties());
    public static final Item ARROW = register("arrow", Item::new, new Item.Properties());
    public static final Item BUCKET = register("bucket", Item::new, new Item.Properties().stacksTo(16));
    /**
     * A plain Item here, not a BlockItem as in vanilla, so it has no block to place; the same
     * holds for DRAGON_EGG.
     */
    public static final Item COBBLESTONE = register("cobblestone", Item::new, new Item.Properties().useBlockDescriptionPrefix());
    public static final Item DRAGON_EGG = register("dragon_egg", Item::new, new Item.Properties().useBlockDescriptionPrefix());
    public static final Item ENCHANTED_BOOK = register("enchanted_book", Item::new, new Item.Properties().stacksTo(1));
    public static final Item ENDER_EYE = register("ender_eye", Item::new, new Item.Properties());
    public static final Item NETHER_STAR = register("nether_star", Item::new, new Item.Properties().fireResistant());

    private Items() {}

    public static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
    }
}
