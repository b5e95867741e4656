// Stand-in for a Refined Storage network: its storage, the patterns of its active providers, and crafting tasks.
package com.refinedmods.refinedstorage.api.network;

import com.refinedmods.refinedstorage.api.autocrafting.Ingredient;
import com.refinedmods.refinedstorage.api.autocrafting.Pattern;
import com.refinedmods.refinedstorage.api.autocrafting.task.ExternalPatternSink;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.impl.node.patternprovider.PatternProviderNetworkNode;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.support.network.InWorldNetworkNodeContainer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class RsNetwork implements Network, StorageNetworkComponent {
    private final Map<ResourceKey, Long> stored = new LinkedHashMap<>();
    private final List<PatternProviderNetworkNode> nodes = new ArrayList<>();

    // A cable next to the block at `pos` joins its node container to this network.
    public boolean connect(Level level, BlockPos pos) {
        InWorldNetworkNodeContainer container = RefinedStorageApi.INSTANCE.containerAt(level, pos);
        if (container == null) return false;
        container.node().setNetwork(this);
        nodes.add(container.node());
        return true;
    }

    private List<PatternProviderNetworkNode> activeNodes() {
        return nodes.stream().filter(n -> n.getNetwork() == this && n.isActive()).toList();
    }

    public List<Pattern> patterns() {
        return activeNodes().stream().flatMap(n -> n.getPatterns().stream()).toList();
    }

    // One craft of `output`: a pattern's ingredients leave storage and are delivered to its provider.
    public boolean craft(ResourceKey output) {
        for (PatternProviderNetworkNode node : activeNodes()) {
            for (Pattern pattern : node.getPatterns()) {
                if (pattern.layout().outputs().stream().noneMatch(o -> o.resource().equals(output))) continue;
                List<ResourceAmount> taken = new ArrayList<>();
                for (Ingredient ingredient : pattern.layout().ingredients()) {
                    ResourceKey input = ingredient.inputs().stream()
                            .filter(k -> amount(k) >= ingredient.amount()).findFirst().orElse(null);
                    if (input == null) {
                        taken.forEach(this::giveBack);
                        return false;
                    }
                    extract(input, ingredient.amount(), Action.EXECUTE, null);
                    taken.add(new ResourceAmount(input, ingredient.amount()));
                }
                if (node.accept(taken, Action.EXECUTE) == ExternalPatternSink.Result.ACCEPTED) return true;
                taken.forEach(this::giveBack);
            }
        }
        return false;
    }

    private void giveBack(ResourceAmount amount) { insert(amount.resource(), amount.amount(), Action.EXECUTE, null); }

    public long amount(ResourceKey resource) { return stored.getOrDefault(resource, 0L); }

    /**
     * Every component request is answered by casting this network, so a component type it does not
     * implement throws ClassCastException, while Refined Storage returns the registered component
     * of that type.
     */
    @Override public <T> T getComponent(Class<T> type) { return type.cast(this); }

    /**
     * Every insert is accepted in full, with no capacity limit, and the actor is ignored; Refined
     * Storage returns only what its storages can take.
     */
    @Override public long insert(ResourceKey resource, long amount, Action action, Actor actor) {
        if (action == Action.EXECUTE) stored.merge(resource, amount, Long::sum);
        return amount;
    }

    @Override public long extract(ResourceKey resource, long amount, Action action, Actor actor) {
        long taken = Math.min(amount, amount(resource));
        if (action == Action.EXECUTE && taken > 0) stored.merge(resource, -taken, Long::sum);
        return taken;
    }
}
