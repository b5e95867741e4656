// Stand-in for Refined Storage's pattern provider node: pattern slots, a sink, on a network while active.
package com.refinedmods.refinedstorage.api.network.impl.node.patternprovider;

import com.refinedmods.refinedstorage.api.autocrafting.Pattern;
import com.refinedmods.refinedstorage.api.autocrafting.task.ExternalPatternSink;
import com.refinedmods.refinedstorage.api.autocrafting.task.ExternalPatternSinkId;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.autocrafting.PatternProviderExternalPatternSink;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import org.jspecify.annotations.Nullable;

public class PatternProviderNetworkNode implements ExternalPatternSink {
    private final Pattern[] patterns;
    private @Nullable PatternProviderExternalPatternSink sink;
    private @Nullable ExternalPatternSinkId id;
    private @Nullable Network network;
    private boolean active;

    /**
     * energyUsage is ignored here, while Refined Storage's node reports it as its energy usage.
     */
    public PatternProviderNetworkNode(long energyUsage, int patternSlots) {
        this.patterns = new Pattern[patternSlots];
    }

    public void setSink(PatternProviderExternalPatternSink sink) { this.sink = sink; }

    public void setId(ExternalPatternSinkId id) { this.id = id; }

    public void tryUpdatePattern(int index, @Nullable Pattern pattern) { patterns[index] = pattern; }

    public List<Pattern> getPatterns() { return Arrays.stream(patterns).filter(Objects::nonNull).toList(); }

    public void setActive(boolean active) { this.active = active; }

    public boolean isActive() { return active; }

    public @Nullable Network getNetwork() { return network; }

    public void setNetwork(@Nullable Network network) { this.network = network; }

    @Override public Result accept(Collection<ResourceAmount> resources, Action action) {
        return sink == null ? Result.SKIPPED : sink.insertAll(resources, action);
    }
}
