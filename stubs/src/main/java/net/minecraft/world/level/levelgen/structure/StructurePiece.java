// Stand-in for Minecraft's structure piece: a box with an orientation that maps local to world coordinates.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.storage.loot.LootTable;

public abstract class StructurePiece {
    protected final StructurePieceType type;
    protected BoundingBox boundingBox;
    protected int genDepth;
    private Direction orientation;

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox box) {
        this.type = type;
        this.genDepth = genDepth;
        this.boundingBox = box;
    }

    protected StructurePiece(StructurePieceType type, CompoundTag tag) {
        this(type, tag.getIntOr("GD", 0), tag.read("BB", Codec.INT.listOf()).map(a -> new BoundingBox(a.get(0), a.get(1), a.get(2), a.get(3), a.get(4), a.get(5)))
                .orElseThrow(() -> new IllegalArgumentException("Piece tag without BB")));
        int o = tag.getIntOr("O", -1);
        setOrientation(o < 0 ? null : Direction.from2DDataValue(o));
    }

    public final CompoundTag createTag() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.STRUCTURE_PIECE.getKey(type).toString());
        tag.store("BB", Codec.INT.listOf(), java.util.Arrays.stream(boundingBox.toArray()).boxed().toList());
        tag.putInt("O", orientation == null ? -1 : orientation.get2DDataValue());
        tag.putInt("GD", genDepth);
        addAdditionalSaveData(tag);
        return tag;
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    public abstract void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBB, ChunkPos chunkPos, BlockPos referencePos);

    public StructurePieceType getType() {
        return type;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public Direction getOrientation() {
        return orientation;
    }

    public void setOrientation(Direction orientation) {
        this.orientation = orientation;
    }

    public static Direction getRandomHorizontalDirection(RandomSource random) {
        return Direction.Plane.HORIZONTAL.getRandomDirection(random);
    }

    public static BoundingBox makeBoundingBox(int x, int y, int z, Direction orientation, int width, int height, int depth) {
        return orientation.getAxis() == Direction.Axis.Z
                ? new BoundingBox(x, y, z, x + width - 1, y + height - 1, z + depth - 1)
                : new BoundingBox(x, y, z, x + depth - 1, y + height - 1, z + width - 1);
    }

    protected int getWorldX(int x, int z) {
        // With no orientation, the box's minimum corner is added. Minecraft returns the local
        // coordinate unchanged in that case, here and in getWorldY and getWorldZ.
        if (orientation == null) return boundingBox.minX() + x;
        return switch (orientation) {
            case WEST -> boundingBox.maxX() - z;
            case EAST -> boundingBox.minX() + z;
            default -> boundingBox.minX() + x;
        };
    }

    protected int getWorldY(int y) {
        return boundingBox.minY() + y;
    }

    protected int getWorldZ(int x, int z) {
        if (orientation == null) return boundingBox.minZ() + z;
        return switch (orientation) {
            case NORTH -> boundingBox.maxZ() - z;
            case WEST, EAST -> boundingBox.minZ() + x;
            default -> boundingBox.minZ() + z;
        };
    }

    protected BlockPos.MutableBlockPos getWorldPos(int x, int y, int z) {
        return new BlockPos.MutableBlockPos(getWorldX(x, z), getWorldY(y), getWorldZ(x, z));
    }

    private Direction orient(Direction local) {
        if (orientation == null || !local.getAxis().isHorizontal()) return local;
        int dx = local.getStepX(), dz = local.getStepZ();
        return switch (orientation) {
            case NORTH -> Direction.fromStep(dx, 0, -dz);
            case WEST -> Direction.fromStep(-dz, 0, dx);
            case EAST -> Direction.fromStep(dz, 0, dx);
            default -> local;
        };
    }

    /**
     * Only Direction-valued properties are turned, and a turned value that the property does not
     * allow leaves it unchanged. Minecraft instead applies the block's own mirror and rotation,
     * which can change other properties too.
     */
    @SuppressWarnings("unchecked")
    protected BlockState orient(BlockState state) {
        for (Property<?> p : state.getProperties()) {
            if (p.getValueClass() != Direction.class) continue;
            Property<Direction> dp = (Property<Direction>) p;
            Direction turned = orient(state.getValue(dp));
            if (dp.getPossibleValues().contains(turned)) state = state.setValue(dp, turned);
        }
        return state;
    }

    protected void placeBlock(WorldGenLevel level, BlockState state, int x, int y, int z, BoundingBox chunkBB) {
        BlockPos pos = getWorldPos(x, y, z);
        // Minecraft also schedules a tick for any fluid at the position and marks some blocks for
        // shape post-processing. Neither is done here.
        if (chunkBB.isInside(pos)) level.setBlock(pos, orient(state), 2);
    }

    protected boolean createChest(WorldGenLevel level, BoundingBox chunkBB, RandomSource random, int x, int y, int z,
            ResourceKey<LootTable> lootTable) {
        BlockPos pos = getWorldPos(x, y, z);
        if (!chunkBB.isInside(pos) || level.getBlockState(pos).is(Blocks.CHEST)) return false;
        // The chest takes its default facing turned with the piece. Minecraft picks the chest's
        // facing from the solid blocks around it.
        level.setBlock(pos, orient(Blocks.CHEST.defaultBlockState()), 2);
        if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) chest.setLootTable(lootTable, random.nextLong());
        return true;
    }
}
