// Stand-in for Minecraft's recipe type.
package net.minecraft.world.item.crafting;

/**
 * Defines only two types, with no registry behind them.
 */
public final class RecipeType<T extends Recipe<?>> {
    public static final RecipeType<Recipe<RecipeInput>> CRAFTING = new RecipeType<>("minecraft:crafting");
    public static final RecipeType<SmeltingRecipe> SMELTING = new RecipeType<>("minecraft:smelting");

    private final String id;

    private RecipeType(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
