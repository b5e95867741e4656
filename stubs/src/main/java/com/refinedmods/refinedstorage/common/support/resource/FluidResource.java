// Stand-in for Refined Storage's fluid resource.
package com.refinedmods.refinedstorage.common.support.resource;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import net.minecraft.world.level.material.Fluid;

public record FluidResource(Fluid fluid) implements ResourceKey {}
