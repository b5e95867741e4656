// Stand-in for Minecraft's piece loading context (carries nothing here).
package net.minecraft.world.level.levelgen.structure.pieces;

public record StructurePieceSerializationContext() {
}
