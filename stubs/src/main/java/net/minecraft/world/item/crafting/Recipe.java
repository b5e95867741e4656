// Stand-in for Minecraft's recipe: ingredients in, one result stack out.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);

    default ItemStack assemble(T input) {
        return result().copy();
    }

    RecipeType<?> getType();

    List<Ingredient> ingredients();

    ItemStack result();
}
