package com.zenrarix.voidrelic.worldgen;

import com.zenrarix.voidrelic.fluid.ModFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.ScatteredFeaturePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * The vault: a blackstone-and-obsidian chamber buried under the ground, with
 * four essence blocks in its floor and the prize chest in the middle. A
 * ladder shaft leads from the chamber up to a ruined blackstone platform with
 * broken pillars at ground level, which marks the site.
 */
public class VoidVaultPiece extends ScatteredFeaturePiece {

    public static final int WIDTH = 15;   // x
    public static final int HEIGHT = 22;  // y: 18 underground, 4 above
    public static final int DEPTH = 15;   // z

    /**
     * Drops the box 18 below the lowest ground so that local GROUND_Y (18) lands at ground level.
     * For example, ground at 70 puts the floor at 52 and the platform at 70.
     */
    private static final int GROUND_OFFSET = -18;

    private static final int FLOOR_Y = 0;
    private static final int CEILING_Y = 7;
    private static final int GROUND_Y = 18;
    private static final int SHAFT_MIN = 6;
    private static final int SHAFT_MAX = 8;

    public static final ResourceKey<LootTable> LOOT = ResourceKey.create(
            Registries.LOOT_TABLE,
            Identifier.fromNamespaceAndPath("voidrelic", "chests/void_vault"));

    /**
     * west and north are the minimum x and z. Orientation is random, and placeBlock maps local x/z
     * and block states through it.
     */
    public VoidVaultPiece(RandomSource random, int west, int north) {
        super(ModStructures.VAULT_PIECE.get(), west, 64, north,
                WIDTH, HEIGHT, DEPTH, getRandomHorizontalDirection(random));
    }

    /**
     * Reads a saved piece back. This is the loader registered through VAULT_PIECE.
     */
    public VoidVaultPiece(CompoundTag tag) {
        super(ModStructures.VAULT_PIECE.get(), tag);
    }

    /**
     * Runs once for each chunk the piece touches. placeBlock writes only inside chunkBB, so each
     * pass fills in that chunk's share.
     */
    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                            RandomSource random, BoundingBox chunkBB, ChunkPos chunkPos, BlockPos referencePos) {
        // Settle the piece against the lowest ground height first; the 64
        // passed in the constructor is only a placeholder.
        if (!updateHeightPositionToLowestGroundHeight(level, GROUND_OFFSET)) {
            return;
        }

        // Order matters where steps overlap. The shaft starts at CEILING_Y, so it cuts its opening
        // through the roof, and the shrine then rewrites the shaft's top layer.
        carveChamber(level, chunkBB, random);
        buildShaft(level, chunkBB, random);
        buildShrine(level, chunkBB, random);
        placePrize(level, chunkBB, random);
    }

    /** The buried room: a blackstone shell around an air-filled interior. */
    private void carveChamber(WorldGenLevel level, BoundingBox chunkBB, RandomSource random) {
        for (int y = FLOOR_Y; y <= CEILING_Y; y++) {
            for (int z = 1; z < DEPTH - 1; z++) {
                for (int x = 1; x < WIDTH - 1; x++) {
                    // The loops stop one short of each edge, so the ring at x/z 0 and 14 is never
                    // written and keeps the surrounding ground.
                    boolean shell = y == FLOOR_Y || y == CEILING_Y
                            || x == 1 || x == WIDTH - 2 || z == 1 || z == DEPTH - 2;
                    if (!shell) {
                        placeBlock(level, Blocks.AIR.defaultBlockState(), x, y, z, chunkBB);
                    } else {
                        placeBlock(level, chamberBlock(random, y), x, y, z, chunkBB);
                    }
                }
            }
        }

        // The guarded supply: four essence fountains flush with the floor,
        // the prize among them.
        int[][] fountains = {{3, 3}, {3, WIDTH - 4}, {WIDTH - 4, 3}, {WIDTH - 4, WIDTH - 4}};
        // Uses WIDTH for z as well, which holds only while DEPTH equals WIDTH. The cells run from
        // (3,3) to (11,11) at y 1.
        for (int[] f : fountains) {
            placeBlock(level, ModFluids.ESSENCE_BLOCK.get().defaultBlockState(),
                    f[0], FLOOR_Y + 1, f[1], chunkBB);
        }

        // Four soul lanterns hanging from chains below the ceiling.
        int[][] lanterns = {{4, 4}, {4, 10}, {10, 4}, {10, 10}};
        // The chain at y 6 hangs from the ceiling and holds up the hanging lantern at y 5.
        for (int[] l : lanterns) {
            placeBlock(level, Blocks.IRON_CHAIN.defaultBlockState(), l[0], CEILING_Y - 1, l[1], chunkBB);
            placeBlock(level, Blocks.SOUL_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true),
                    l[0], CEILING_Y - 2, l[1], chunkBB);
        }
    }

    /** The ladder shaft: full height, all walls, with a ladder up one side from the chamber's floor. */
    private void buildShaft(WorldGenLevel level, BoundingBox chunkBB, RandomSource random) {
        for (int y = CEILING_Y; y <= GROUND_Y; y++) {
            for (int z = 5; z <= 9; z++) {
                for (int x = 5; x <= 9; x++) {
                    boolean inside = x >= SHAFT_MIN && x <= SHAFT_MAX && z >= SHAFT_MIN && z <= SHAFT_MAX;
                    if (inside) {
                        placeBlock(level, Blocks.AIR.defaultBlockState(), x, y, z, chunkBB);
                    } else {
                        placeBlock(level, shaftBlock(random), x, y, z, chunkBB);
                    }
                }
            }
            // FACING SOUTH points away from the wall at z 5 that the ladder rests on. The rotation
            // happens in placeBlock.
            placeBlock(level, Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Direction.SOUTH),
                    SHAFT_MIN, y, SHAFT_MIN, chunkBB);
        }
        // Below the roof the rungs go on down to the floor, on a column of their own, so the
        // shaft can be reached from the chamber.
        for (int y = FLOOR_Y + 1; y < CEILING_Y; y++) {
            placeBlock(level, shaftBlock(random), SHAFT_MIN, y, SHAFT_MIN - 1, chunkBB);
            placeBlock(level, Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Direction.SOUTH),
                    SHAFT_MIN, y, SHAFT_MIN, chunkBB);
        }
    }

    /** The ground-level landmark: a ruined blackstone platform with broken pillars. */
    private void buildShrine(WorldGenLevel level, BoundingBox chunkBB, RandomSource random) {
        final int lo = 3;
        final int hi = WIDTH - 4;
        for (int z = lo; z <= hi; z++) {
            for (int x = lo; x <= hi; x++) {
                // The shaft mouth stays open.
                boolean mouth = x >= SHAFT_MIN && x <= SHAFT_MAX && z >= SHAFT_MIN && z <= SHAFT_MAX;
                if (mouth) {
                    placeBlock(level, Blocks.AIR.defaultBlockState(), x, GROUND_Y, z, chunkBB);
                    continue;
                }
                // Blocks further from the centre are more likely to be missing.
                int fromCentre = Math.max(Math.abs(x - WIDTH / 2), Math.abs(z - WIDTH / 2));
                if (random.nextFloat() < 0.16F * fromCentre) {
                    continue; // already fallen in
                }
                placeBlock(level, shrineBlock(random), x, GROUND_Y, z, chunkBB);
            }
        }

        // Broken supports at the corners and edges: ragged columns of
        // different heights, some topped with a lantern.
        int[][] supports = {{lo, lo}, {WIDTH / 2, lo}, {hi, lo},
                {lo, WIDTH / 2}, {hi, WIDTH / 2},
                {lo, hi}, {WIDTH / 2, hi}, {hi, hi}};
        for (int[] s : supports) {
            // nextInt(3) gives 0..2, so columns are 1 to 3 blocks tall.
            int height = 1 + random.nextInt(3);
            for (int i = 1; i <= height; i++) {
                placeBlock(level, shrineBlock(random), s[0], GROUND_Y + i, s[1], chunkBB);
            }
            if (random.nextFloat() < 0.4F) {
                placeBlock(level, Blocks.SOUL_LANTERN.defaultBlockState(),
                        s[0], GROUND_Y + height + 1, s[1], chunkBB);
            }
        }
    }

    /** The prize: a chest on a crying plinth, at the room's centre. */
    private void placePrize(WorldGenLevel level, BoundingBox chunkBB, RandomSource random) {
        int mid = WIDTH / 2;
        // mid is 7 for WIDTH 15. The plinth stands at y 1 and the chest sits on it at y 2.
        placeBlock(level, Blocks.CRYING_OBSIDIAN.defaultBlockState(), mid, FLOOR_Y + 1, mid, chunkBB);
        // Polished blackstone on each of the plinth's four sides.
        placeBlock(level, Blocks.POLISHED_BLACKSTONE.defaultBlockState(), mid - 1, FLOOR_Y + 1, mid, chunkBB);
        placeBlock(level, Blocks.POLISHED_BLACKSTONE.defaultBlockState(), mid + 1, FLOOR_Y + 1, mid, chunkBB);
        placeBlock(level, Blocks.POLISHED_BLACKSTONE.defaultBlockState(), mid, FLOOR_Y + 1, mid - 1, chunkBB);
        placeBlock(level, Blocks.POLISHED_BLACKSTONE.defaultBlockState(), mid, FLOOR_Y + 1, mid + 1, chunkBB);

        // Like placeBlock, this writes only inside chunkBB, so just one pass places the chest.
        createChest(level, chunkBB, random, mid, FLOOR_Y + 2, mid, LOOT);
    }

    private BlockState chamberBlock(RandomSource random, int y) {
        // One roll is drawn per call, whatever the branch. Walls and ceiling come out 35%
        // obsidian, 40% bricks, 20% cracked and 5% crying. The floor is 60% polished and 40%
        // bricks.
        float roll = random.nextFloat();
        if (y == FLOOR_Y) {
            return roll < 0.6F ? Blocks.POLISHED_BLACKSTONE.defaultBlockState()
                    : Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
        }
        if (roll < 0.35F) {
            return Blocks.OBSIDIAN.defaultBlockState();
        } else if (roll < 0.75F) {
            return Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
        } else if (roll < 0.95F) {
            return Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
        }
        return Blocks.CRYING_OBSIDIAN.defaultBlockState();
    }

    private BlockState shaftBlock(RandomSource random) {
        // Odds are 45% tiles, 40% cracked tiles and 15% bricks.
        float roll = random.nextFloat();
        if (roll < 0.45F) {
            return Blocks.DEEPSLATE_TILES.defaultBlockState();
        } else if (roll < 0.85F) {
            return Blocks.CRACKED_DEEPSLATE_TILES.defaultBlockState();
        }
        return Blocks.DEEPSLATE_BRICKS.defaultBlockState();
    }

    private BlockState shrineBlock(RandomSource random) {
        // Odds are 40% cracked bricks, 40% bricks and 20% plain blackstone.
        float roll = random.nextFloat();
        if (roll < 0.4F) {
            return Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
        } else if (roll < 0.8F) {
            return Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
        }
        return Blocks.BLACKSTONE.defaultBlockState();
    }
}
