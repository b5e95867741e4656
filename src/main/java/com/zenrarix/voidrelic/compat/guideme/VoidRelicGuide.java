package com.zenrarix.voidrelic.compat.guideme;

import com.zenrarix.voidrelic.VoidRelic;

import guideme.Guide;
import guideme.GuidesCommon;
import guideme.indices.CategoryIndex;
import guideme.indices.ItemIndex;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

/**
 * VoidRelic's in-game guide. GuideME turns the markdown in the
 * {@code voidrelic_guide} folder into the guide book.
 */
public final class VoidRelicGuide {

    /** Guide content folder. */
    public static final String FOLDER = "voidrelic_guide";

    /**
     * Both bootstrap and open use this ID, so the guide that is opened is the one that was
     * registered.
     */
    public static final Identifier ID = Identifier.fromNamespaceAndPath("voidrelic", "guide");

    private VoidRelicGuide() {}

    /** Registers the guide and its indices. */
    public static void bootstrap() {
        // The start page is index.md in the voidrelic namespace, and GuideME looks for it inside
        // FOLDER.
        Guide.builder(ID)
                .folder(FOLDER)
                .defaultNamespace("voidrelic")
                .startPage(Identifier.fromNamespaceAndPath("voidrelic", "index.md"))
                .index(new ItemIndex())
                .index(new CategoryIndex())
                .register(true)
                .build();
        VoidRelic.LOGGER.info("Void Relic: in-game guide registered with GuideME");
    }

    /** Opens the guide for a player. */
    public static void open(Player player) {
        // Works only for the ID that bootstrap registered, so bootstrap must run first.
        GuidesCommon.openGuide(player, ID);
    }
}
