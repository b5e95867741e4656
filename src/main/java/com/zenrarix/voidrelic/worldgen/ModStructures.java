package com.zenrarix.voidrelic.worldgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's world-generation registrations: the vault structure type, its
 * piece, and the tag that makes the sonar scanner able to find it.
 */
public final class ModStructures {

    public static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
            DeferredRegister.create(Registries.STRUCTURE_TYPE, "voidrelic");

    public static final DeferredRegister<StructurePieceType> STRUCTURE_PIECES =
            DeferredRegister.create(Registries.STRUCTURE_PIECE, "voidrelic");

    /**
     * The outer supplier runs at registration. The inner lambda is the StructureType itself, whose
     * only job is returning the codec for the structure's settings.
     */
    public static final DeferredHolder<StructureType<?>, StructureType<VoidVaultStructure>> VOID_VAULT =
            STRUCTURE_TYPES.register("void_vault", () -> () -> VoidVaultStructure.CODEC);

    /**
     * The cast selects ContextlessType so the CompoundTag constructor becomes the loader for saved
     * pieces. Reusing "void_vault" is fine because each registry keeps its own names.
     */
    public static final DeferredHolder<StructurePieceType, StructurePieceType> VAULT_PIECE =
            STRUCTURE_PIECES.register("void_vault",
                    () -> (StructurePieceType.ContextlessType) VoidVaultPiece::new);

    /** Which structures the sonar tuner understands. Data-driven so a pack can
     *  teach it others by adding a value. */
    public static final TagKey<Structure> SONAR_TARGETS = TagKey.create(
            Registries.STRUCTURE,
            Identifier.fromNamespaceAndPath("voidrelic", "sonar_targets"));

    /**
     * Names the structure entry, not its type, although both share the path void_vault.
     */
    public static final ResourceKey<Structure> VOID_VAULT_KEY = ResourceKey.create(
            Registries.STRUCTURE,
            Identifier.fromNamespaceAndPath("voidrelic", "void_vault"));

    private ModStructures() {
    }
}
