// Stand-in for AE2's crafting provider node service.
package appeng.api.networking.crafting;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.MeGrid;
import appeng.api.stacks.KeyCounter;
import java.util.List;

public interface ICraftingProvider {
    List<IPatternDetails> getAvailablePatterns();

    int getPatternPriority();

    boolean pushPattern(IPatternDetails pattern, KeyCounter[] inputs);

    boolean isBusy();

    static void requestUpdate(IManagedGridNode node) {
        // Only a node joined to an MeGrid is refreshed here, while AE2 refreshes through any
        // grid's crafting service.
        if (node.getGrid() instanceof MeGrid grid) grid.updatePatterns(node.getNode());
    }
}
