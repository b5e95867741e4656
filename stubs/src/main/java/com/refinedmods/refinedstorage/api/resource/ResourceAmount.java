// Stand-in for Refined Storage's resource with an amount.
package com.refinedmods.refinedstorage.api.resource;

public record ResourceAmount(ResourceKey resource, long amount) {}
