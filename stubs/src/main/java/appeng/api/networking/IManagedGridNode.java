// Stand-in for AE2's managed grid node a block entity owns.
package appeng.api.networking;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jspecify.annotations.Nullable;

public interface IManagedGridNode {
    IManagedGridNode setVisualRepresentation(ItemLike item);

    IManagedGridNode setInWorldNode(boolean inWorld);

    IManagedGridNode setTagName(String name);

    IManagedGridNode setIdlePowerUsage(double power);

    IManagedGridNode setFlags(GridFlags... flags);

    <T> IManagedGridNode addService(Class<T> type, T service);

    void create(Level level, BlockPos pos);

    void destroy();

    @Nullable IGridNode getNode();

    @Nullable IGrid getGrid();

    void serialize(ValueOutput output);

    void deserialize(ValueInput input);
}
