/*
 * Structure built from one VoidVaultPiece, laid out in a footprint of that piece's width by depth.
 * The codec reads only the shared structure settings, and type() ties it back to the registered
 * structure type.
 */
package com.zenrarix.voidrelic.worldgen;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.levelgen.structure.SinglePieceStructure;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * Void Vault: a buried relic site built from a single
 * {@link VoidVaultPiece}.
 */
public class VoidVaultStructure extends SinglePieceStructure {

    public static final MapCodec<VoidVaultStructure> CODEC = simpleCodec(VoidVaultStructure::new);

    public VoidVaultStructure(Structure.StructureSettings settings) {
        super(VoidVaultPiece::new, VoidVaultPiece.WIDTH, VoidVaultPiece.DEPTH, settings);
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.VOID_VAULT.get();
    }
}
