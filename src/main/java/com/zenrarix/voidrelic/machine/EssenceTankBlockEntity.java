package com.zenrarix.voidrelic.machine;

import com.zenrarix.voidrelic.MachineConfig;
import com.zenrarix.voidrelic.machine.menu.TankMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Storage block: an essence tank. Tanks stacked directly on top of each other form one column
 * (see {@link #columnAt}); a lone tank still stores on its own.
 */
public class EssenceTankBlockEntity extends AbstractMachineBlockEntity {

    public static int capacityOf() { return MachineConfig.TANK_CAPACITY.getAsInt(); }
    /** Upper bound on how many tanks a column spans. */
    public static int maxColumn() { return MachineConfig.TANK_MAX_COLUMN.getAsInt(); }

    public EssenceTankBlockEntity(BlockPos pos, BlockState state) {
        // No machine energy and no item slots.
        super(ModMachines.TANK_BE.get(), pos, state, 0, capacityOf(), false, 0,
                (slot, resource) -> false);
    }

    /** The connected tank-column members, bottom-up (re-derived at call time — break/place a
     *  neighbour and this answer follows). Just this tank when it has no level. */
    public List<EssenceTankBlockEntity> columnMembers() {
        Level level = getLevel();
        if (level == null) return List.of(this);
        List<EssenceTankBlockEntity> found = columnAt(level, worldPosition);
        // If the level holds no tank at this position, the answer falls back to this tank alone.
        return found.isEmpty() ? List.of(this) : found;
    }

    /** The contiguous tank members seen from {@code position}, bottom-up — for callers that know
     *  only a position. Empty when there is no tank at {@code position}. */
    public static List<EssenceTankBlockEntity> columnAt(Level level, BlockPos position) {
        if (level == null || !(level.getBlockEntity(position) instanceof EssenceTankBlockEntity)) return List.of();
        BlockPos bottom = position;
        // The downward walk stops after maxColumn - 1 steps, so the maxColumn members collected
        // below still reach this tank and a broken config cannot cause an unbounded scan.
        for (int i = 0; i < maxColumn() - 1; i++) {
            BlockPos below = bottom.below();
            if (!(level.getBlockEntity(below) instanceof EssenceTankBlockEntity)) break;
            bottom = below;
        }
        List<EssenceTankBlockEntity> members = new ArrayList<>();
        BlockPos cursor = bottom;
        // At most maxColumn members are collected, starting from the bottom found above.
        while (members.size() < maxColumn()
                && level.getBlockEntity(cursor) instanceof EssenceTankBlockEntity tank) {
            members.add(tank);
            cursor = cursor.above();
        }
        return members;
    }

    /** A handle on the whole column this tank belongs to. */
    public TankColumn column() {
        // Each call builds a fresh handle, so the column is re-derived from the world.
        return new TankColumn(getLevel(), worldPosition);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Settle the column's contents on the server side only.
        if (level != null && !level.isClientSide()) column().settle();
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new TankMenu(containerId, inventory, this);
    }

    @Override
    public boolean isSwitchable() { return false; }
}
