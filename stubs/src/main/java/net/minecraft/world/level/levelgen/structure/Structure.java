// Stand-in for Minecraft's structure: settings plus a way to lay out its pieces for a chunk.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.function.Function;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;

public abstract class Structure {
    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    public static <S extends Structure> MapCodec<S> simpleCodec(Function<StructureSettings, S> factory) {
        // The input is ignored and empty settings are built. Minecraft's codec decodes the
        // settings.
        return MapCodec.unit(() -> factory.apply(new StructureSettings()));
    }

    public abstract StructureType<?> type();

    public abstract List<StructurePiece> generatePieces(RandomSource random, ChunkPos chunkPos);

    public record StructureSettings() {
    }
}
