// Stand-in for Refined Storage's pattern layout: ingredients in, outputs out.
package com.refinedmods.refinedstorage.api.autocrafting;

import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import java.util.List;

public record PatternLayout(List<Ingredient> ingredients, List<ResourceAmount> outputs) {
    public static PatternLayout external(List<Ingredient> ingredients, List<ResourceAmount> outputs) {
        return new PatternLayout(List.copyOf(ingredients), List.copyOf(outputs));
    }
}
