// Stand-in for Refined Storage's resource key.
package com.refinedmods.refinedstorage.api.resource;

public interface ResourceKey {}
