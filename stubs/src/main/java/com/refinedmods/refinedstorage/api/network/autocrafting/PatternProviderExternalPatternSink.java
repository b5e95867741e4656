// Stand-in for Refined Storage's sink a pattern provider hands its deliveries to.
package com.refinedmods.refinedstorage.api.network.autocrafting;

import com.refinedmods.refinedstorage.api.autocrafting.task.ExternalPatternSink;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import java.util.Collection;

public interface PatternProviderExternalPatternSink {
    ExternalPatternSink.Result insertAll(Collection<ResourceAmount> resources, Action action);
}
