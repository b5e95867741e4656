// Stand-in for AE2's managed node: exists once created, joined to an MeGrid by the host.
package appeng.api.networking;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jspecify.annotations.Nullable;

public final class ManagedNode implements IManagedGridNode, IGridNode {
    private final Map<Class<?>, Object> services = new HashMap<>();
    private boolean created;
    @Nullable MeGrid grid;

    /**
     * These setters ignore their arguments and keep nothing, unlike AE2's managed node, whose
     * settings shape the node it creates.
     */
    @Override public IManagedGridNode setVisualRepresentation(ItemLike item) { return this; }
    @Override public IManagedGridNode setInWorldNode(boolean inWorld) { return this; }
    @Override public IManagedGridNode setTagName(String name) { return this; }
    @Override public IManagedGridNode setIdlePowerUsage(double power) { return this; }
    @Override public IManagedGridNode setFlags(GridFlags... flags) { return this; }

    @Override public <T> IManagedGridNode addService(Class<T> type, T service) {
        services.put(type, service);
        return this;
    }

    @Override public <T> @Nullable T getService(Class<T> type) { return type.cast(services.get(type)); }

    /**
     * Only sets a flag here, while AE2 builds the actual grid node at this point.
     */
    @Override public void create(Level level, BlockPos pos) { created = true; }

    @Override public void destroy() {
        created = false;
        if (grid != null) grid.leave(this);
        grid = null;
    }

    @Override public @Nullable IGridNode getNode() { return created ? this : null; }
    @Override public @Nullable IGrid getGrid() { return grid; }
    @Override public void serialize(ValueOutput output) {}
    @Override public void deserialize(ValueInput input) {}
}
