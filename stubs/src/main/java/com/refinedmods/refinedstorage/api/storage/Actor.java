// Stand-in for Refined Storage's named source of a storage change.
package com.refinedmods.refinedstorage.api.storage;

public interface Actor {
    String getName();
}
