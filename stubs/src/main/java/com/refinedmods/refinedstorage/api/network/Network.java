// Stand-in for Refined Storage's network.
package com.refinedmods.refinedstorage.api.network;

public interface Network {
    <T> T getComponent(Class<T> type);
}
