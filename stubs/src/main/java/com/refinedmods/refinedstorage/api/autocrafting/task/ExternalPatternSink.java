// Stand-in for Refined Storage's external pattern sink: where a task delivers a pattern's ingredients.
package com.refinedmods.refinedstorage.api.autocrafting.task;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import java.util.Collection;

public interface ExternalPatternSink {
    Result accept(Collection<ResourceAmount> resources, Action action);

    enum Result { ACCEPTED, REJECTED, SKIPPED, LOCKED }
}
