package com.zenrarix.voidrelic;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Data-driven block, item and entity type tags of the mod. Any datapack can
 * change their contents.
 */
public final class ModTags {

    /**
     * Holder of tag keys only; never instantiated.
     */
    private ModTags() {}

    /**
     * Block tags, all in the mod's namespace. A key only names a tag, so a tag no datapack fills
     * is empty and matches no block.
     */
    public static final class Blocks {

        private Blocks() {}

        /** Blocks the void tools leave alone. */
        public static final TagKey<Block> VOID_TOOL_BLACKLIST =
                TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath(VoidRelic.MODID, "void_tool_blacklist"));

        /** Blocks the aura leaves alone. */
        public static final TagKey<Block> AURA_BLACKLIST =
                TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath(VoidRelic.MODID, "aura_blacklist"));

        /** Blocks a wisp reveals. */
        public static final TagKey<Block> WISP_REVEALS =
                TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath(VoidRelic.MODID, "wisp_reveals"));

        /** Blocks the void tool material is not correct for. */
        public static final TagKey<Block> INCORRECT_FOR_VOID_TOOL =
                TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath(VoidRelic.MODID, "incorrect_for_void_tool"));
    }

    /** Item-side tags. */
    public static final class Items {

        /**
         * Holder only; never instantiated.
         */
        private Items() {}

        /** Materials of the void tools. */
        public static final TagKey<Item> VOID_TOOL_MATERIALS =
            TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(VoidRelic.MODID, "void_tool_materials"));

    /** The Armour set. */
    public static final TagKey<Item> VOID_ARMOUR =
            TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(VoidRelic.MODID, "void_armour"));

    }

    /**
     * Entity type tags. The key is typed EntityType<?> because the registry holds entity types of
     * every entity class.
     */
    public static final class EntityTypes {

        /**
         * Holder only; never instantiated.
         */
        private EntityTypes() {}

        /** Entity types the aura does not affect. */
        public static final TagKey<EntityType<?>> AURA_IMMUNE =
                TagKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(VoidRelic.MODID, "aura_immune"));
    }
}
