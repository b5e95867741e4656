package com.zenrarix.voidrelic.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

/**
 * Keybindings of the relic's powers.
 */
public final class ModKeyBindings {

    /**
     * All three bindings below share this category. Each uses KeyConflictContext.IN_GAME, so it
     * only clashes with other keys that are active in game, not with keys used in screens.
     */
    public static final KeyMapping.Category CATEGORY = new KeyMapping.Category(
        Identifier.fromNamespaceAndPath("voidrelic", "category"));

    /** Toggles the relic's power; defaults to V. */
    public static final KeyMapping TOGGLE_AURA = new KeyMapping(
        "key.voidrelic.toggle_power",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        InputConstants.KEY_V,
        CATEGORY);

    /** Opens the menu; defaults to B. */
    public static final KeyMapping OPEN_MENU = new KeyMapping(
        "key.voidrelic.open_menu",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        InputConstants.KEY_B,
        CATEGORY);

    /** Casts the ultimate; defaults to Y. */
    public static final KeyMapping CAST_ULTIMATE = new KeyMapping(
        "key.voidrelic.cast_ultimate",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        InputConstants.KEY_Y,
        CATEGORY);

    private ModKeyBindings() {
    }

}
