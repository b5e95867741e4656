// Stand-in for an AE2 ME grid: stored keys, the patterns its providers report, and crafting jobs pushed to them.
package appeng.api.networking;

import appeng.api.AECapabilities;
import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageService;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public final class MeGrid implements IGrid, IStorageService, MEStorage {
    private final KeyCounter stored = new KeyCounter();
    private final Map<IGridNode, List<IPatternDetails>> patterns = new LinkedHashMap<>();

    // A cable on `side` of the block at `pos` reaches its grid node, if it has one.
    public boolean connect(Level level, BlockPos pos, Direction side) {
        IInWorldGridNodeHost host = level.getCapability(AECapabilities.IN_WORLD_GRID_NODE_HOST, pos, null);
        if (host == null || !(host.getGridNode(side) instanceof ManagedNode node)) return false;
        node.grid = this;
        updatePatterns(node);
        return true;
    }

    void leave(IGridNode node) { patterns.remove(node); }

    public void updatePatterns(IGridNode node) {
        ICraftingProvider provider = node.getService(ICraftingProvider.class);
        if (provider != null) patterns.put(node, List.copyOf(provider.getAvailablePatterns()));
    }

    public List<IPatternDetails> patterns() {
        return patterns.values().stream().flatMap(List::stream).toList();
    }

    // One craft of `output`: inputs leave storage for the first free provider whose pattern makes it.
    public boolean craft(AEKey output) {
        List<IGridNode> nodes = new ArrayList<>(patterns.keySet());
        nodes.sort(Comparator.comparingInt((IGridNode n) -> n.getService(ICraftingProvider.class).getPatternPriority()).reversed());
        for (IGridNode node : nodes) {
            ICraftingProvider provider = node.getService(ICraftingProvider.class);
            if (provider.isBusy()) continue;
            for (IPatternDetails pattern : patterns.get(node)) {
                if (pattern.getOutputs().stream().noneMatch(out -> out.what().equals(output))) continue;
                KeyCounter[] inputs = take(pattern);
                if (inputs == null) return false;
                if (provider.pushPattern(pattern, inputs)) return true;
                for (KeyCounter counter : inputs) giveBack(counter);
            }
        }
        return false;
    }

    private KeyCounter[] take(IPatternDetails pattern) {
        IPatternDetails.IInput[] in = pattern.getInputs();
        KeyCounter[] taken = new KeyCounter[in.length];
        for (int i = 0; i < in.length; i++) {
            taken[i] = new KeyCounter();
            // Only the first possible input is used, while AE2 patterns accept any of the
            // alternatives the input lists.
            GenericStack want = in[i].getPossibleInputs()[0];
            long need = want.amount() * in[i].getMultiplier();
            if (stored.get(want.what()) < need) {
                for (KeyCounter counter : taken) if (counter != null) giveBack(counter);
                return null;
            }
            stored.remove(want.what(), need);
            taken[i].add(want.what(), need);
        }
        return taken;
    }

    private void giveBack(KeyCounter counter) {
        for (AEKey key : counter.keySet()) stored.add(key, counter.get(key));
    }

    public KeyCounter stored() { return stored; }

    @Override public IStorageService getStorageService() { return this; }

    @Override public MEStorage getInventory() { return this; }

    /**
     * Always accepts and reports the full amount with no capacity limit, unlike AE2 grid storage,
     * which inserts only what its storage can hold.
     */
    @Override public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        if (mode == Actionable.MODULATE) stored.add(Objects.requireNonNull(what), amount);
        return amount;
    }

    @Override public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        long taken = Math.min(amount, stored.get(what));
        if (mode == Actionable.MODULATE) stored.remove(what, taken);
        return taken;
    }
}
