package com.zenrarix.voidrelic.ritual;

import com.zenrarix.voidrelic.item.RelicTier;
import com.zenrarix.voidrelic.machine.ModMachines;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Decides whether a block reads as a usable ascension altar, and how well built it is.
 *
 * <p>The baseline is crying obsidian at the centre, a ring of obsidian around it and crying
 * obsidian at the four corners two blocks out, all on the same layer. Replacing the corners with
 * Essence Crystal raises the altar's rank; replacing the ring with Solidified Void Fuel as well
 * raises it to the top rank. {@link #rank(Level, BlockPos)} reports the rank a build matches;
 * {@link #requiredRank(RelicTier)} gives what each upgrade needs.
 */
public final class RitualAltar {

    /** The rank a build gets when it matches nothing -- not a real ladder rung. */
    public static final int NO_ALTAR = 0;

    private RitualAltar() {}

    /**
     * True when the build matches any ladder rung at all. The rung determines which upgrade it can feed.
     *
     * @param level the level
     * @param core  block position of the crying obsidian
     * @return true for a valid altar
     */
    public static boolean isValid(Level level, BlockPos core) {
        // Any rung counts here. Whether the rung is enough for a given upgrade is decided by the
        // caller using requiredRank.
        return rank(level, core) != NO_ALTAR;
    }

    /**
     * The ladder rung this build matches, or {@link #NO_ALTAR} if the footprint isn't there at
     * all: 3 for Essence Crystal corners and a Solidified Void Fuel ring, 2 for Essence Crystal
     * corners alone, otherwise 1.
     */
    public static int rank(Level level, BlockPos core) {
        // Nothing else is read unless the centre is crying obsidian.
        if (!level.getBlockState(core).is(Blocks.CRYING_OBSIDIAN)) {
            return NO_ALTAR;
        }

        // The ring around the crying obsidian: each block must be obsidian or Solidified Void Fuel.
        boolean outerIsFuel = true;
        // These are the 8 blocks of the 3x3 square around the centre, all on the centre's own
        // layer.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                BlockState ringBlock = level.getBlockState(core.offset(dx, 0, dz));
                boolean fuel = ringBlock.is(ModMachines.SOLID_VOID_FUEL.get());
                if (!fuel && !ringBlock.is(Blocks.OBSIDIAN)) {
                    return NO_ALTAR;
                }
                // This stays true only if all 8 ring blocks are fuel. A mixed ring is still valid
                // but can never reach rank 3.
                outerIsFuel &= fuel;
            }
        }

        // The four corners two blocks out: each must be crying obsidian or Essence Crystal.
        boolean cornersRefined = true;
        // A step of 4 visits only -2 and 2, giving the four corners at (±2, ±2). The blocks
        // between the ring and the corners are never read.
        for (int dx = -2; dx <= 2; dx += 4) {
            for (int dz = -2; dz <= 2; dz += 4) {
                BlockState b = level.getBlockState(core.offset(dx, 0, dz));
                boolean crystal = b.is(ModMachines.SOLID_ESSENCE.get());
                if (!crystal && !b.is(Blocks.CRYING_OBSIDIAN)) {
                    return NO_ALTAR;
                }
                cornersRefined &= crystal;
            }
        }
        // Rank 3 needs both upgrades. A fuel ring with crying obsidian corners still reports 1.
        if (cornersRefined && outerIsFuel) {
            return 3;
        }
        return cornersRefined ? 2 : 1;
    }

    /** The rung of altar an upgrade to {@code target} asks to be rested on. */
    public static int requiredRank(RelicTier target) {
        return switch (target) {
            case DORMANT, STIRRING, AWAKENED -> 1;
            case ASCENDANT -> 2;
            case GODHOOD -> 3;
        };
    }

    /** How to describe what a given rung looks like, for "altar too weak" chat. */
    public static String describeRank(int rank) {
        // Rank 1 and any unknown value both fall to the plain obsidian description.
        return switch (rank) {
            case 2 -> "corners of Essence Crystal";
            case 3 -> "corners of Essence Crystal and a ring of Solidified Void Fuel";
            default -> "obsidian";
        };
    }
}
