// Stand-in for AE2's in-world grid node host.
package appeng.api.networking;

import net.minecraft.core.Direction;
import org.jspecify.annotations.Nullable;

public interface IInWorldGridNodeHost {
    @Nullable IGridNode getGridNode(Direction side);
}
