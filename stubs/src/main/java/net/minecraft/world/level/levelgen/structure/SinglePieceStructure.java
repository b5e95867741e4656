// Stand-in for Minecraft's structure made of one piece placed at the chunk's corner.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;

public abstract class SinglePieceStructure extends Structure {
    private final PieceConstructor constructor;
    private final int width, depth;

    protected SinglePieceStructure(PieceConstructor constructor, int width, int depth, StructureSettings settings) {
        super(settings);
        this.constructor = constructor;
        this.width = width;
        this.depth = depth;
    }

    @Override
    public List<StructurePiece> generatePieces(RandomSource random, ChunkPos chunkPos) {
        // This always yields one piece. Minecraft places none where the ground under the piece
        // lies below sea level.
        return List.of(constructor.construct(random, chunkPos.getMinBlockX(), chunkPos.getMinBlockZ()));
    }

    @FunctionalInterface
    public interface PieceConstructor {
        StructurePiece construct(RandomSource random, int x, int z);
    }
}
