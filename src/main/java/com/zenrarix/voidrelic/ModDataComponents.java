package com.zenrarix.voidrelic;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.fluids.SimpleFluidContent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Data components the mod's items carry; all are persistent and synced to clients. */
public final class ModDataComponents {
    /**
     * Holds only static registrations and is never instantiated.
     */
    private ModDataComponents() {}

    /**
     * Ids become voidrelic:<name> and key the saved item data, so renaming one strands values
     * saved under the old id. Each entry pairs a disk codec with a network codec for the same
     * type. Essence is a long on both, unlike the int energy, so an item's bank is not held to the
     * 32-bit ceiling the blocks have. The boolean modes are absent until first set, and a reader
     * sees absent as distinct from false. The attuned list codecs keep order and do not drop
     * duplicates, and ByteBufCodecs.list() with no argument sets no length limit on sync.
     */
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "voidrelic");

    /** The item's tier. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> TIER =
            COMPONENTS.registerComponentType("tier", b -> b
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT));

    /** Forge Energy stored in the item. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> ENERGY =
            COMPONENTS.registerComponentType("energy", b -> b
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT));

    /** The essence banked in the item. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> ESSENCE =
            COMPONENTS.registerComponentType("essence", b -> b
                    .persistent(Codec.LONG)
                    .networkSynchronized(ByteBufCodecs.VAR_LONG));

    /** Id of the item the item is targeting. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Identifier>> TARGET =
            COMPONENTS.registerComponentType("target", b -> b
                    .persistent(Identifier.CODEC)
                    .networkSynchronized(Identifier.STREAM_CODEC));

    /** Whether the item is currently converting. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> CONVERTING =
            COMPONENTS.registerComponentType("converting", b -> b
                    .persistent(Codec.BOOL)
                    .networkSynchronized(ByteBufCodecs.BOOL));

    /** Which of the hammer's two modes is selected. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> HAMMER_MODE =
            COMPONENTS.registerComponentType("hammer_mode", b -> b
                    .persistent(Codec.BOOL)
                    .networkSynchronized(ByteBufCodecs.BOOL));

    /** Which of the destroyer's two modes is selected. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> DESTROYER_MODE =
            COMPONENTS.registerComponentType("destroyer_mode", b -> b
                    .persistent(Codec.BOOL)
                    .networkSynchronized(ByteBufCodecs.BOOL));

    /** Id of the item a pattern is set to. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Identifier>> PATTERN_TARGET =
            COMPONENTS.registerComponentType("pattern_target", b -> b
                    .persistent(Identifier.CODEC)
                    .networkSynchronized(Identifier.STREAM_CODEC));

    /** The fluid a tank item holds. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<SimpleFluidContent>> TANK_CONTENTS =
            COMPONENTS.registerComponentType("tank_contents", b -> b
                    .persistent(SimpleFluidContent.CODEC)
                    .networkSynchronized(SimpleFluidContent.STREAM_CODEC));

    /** Ids of the items the item has been attuned to. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<Identifier>>> ATTUNED =
            COMPONENTS.registerComponentType("attuned", b -> b
                    .persistent(Identifier.CODEC.listOf())
                    .networkSynchronized(Identifier.STREAM_CODEC.apply(ByteBufCodecs.list())));
}
