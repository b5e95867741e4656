// Stand-in for Minecraft's single-box structure piece that settles onto the ground.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public abstract class ScatteredFeaturePiece extends StructurePiece {
    protected final int width, height, depth;
    protected int heightPosition = -1;

    protected ScatteredFeaturePiece(StructurePieceType type, int x, int y, int z, int width, int height, int depth,
            Direction orientation) {
        super(type, 0, makeBoundingBox(x, y, z, orientation, width, height, depth));
        this.width = width;
        this.height = height;
        this.depth = depth;
        setOrientation(orientation);
    }

    protected ScatteredFeaturePiece(StructurePieceType type, CompoundTag tag) {
        super(type, tag);
        width = tag.getIntOr("Width", 0);
        height = tag.getIntOr("Height", 0);
        depth = tag.getIntOr("Depth", 0);
        heightPosition = tag.getIntOr("HPos", -1);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Width", width);
        tag.putInt("Height", height);
        tag.putInt("Depth", depth);
        tag.putInt("HPos", heightPosition);
    }

    protected boolean updateHeightPositionToLowestGroundHeight(LevelReader level, int offset) {
        if (heightPosition >= 0) return true;
        int lowest = Integer.MAX_VALUE;
        for (int z = boundingBox.minZ(); z <= boundingBox.maxZ(); z++) {
            for (int x = boundingBox.minX(); x <= boundingBox.maxX(); x++) {
                lowest = Math.min(lowest, level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z));
            }
        }
        heightPosition = lowest;
        boundingBox.move(0, heightPosition - boundingBox.minY() + offset, 0);
        return true;
    }
}
