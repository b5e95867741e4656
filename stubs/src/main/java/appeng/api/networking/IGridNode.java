// Stand-in for AE2's grid node.
package appeng.api.networking;

import org.jspecify.annotations.Nullable;

public interface IGridNode {
    @Nullable IGrid getGrid();

    <T> @Nullable T getService(Class<T> type);
}
