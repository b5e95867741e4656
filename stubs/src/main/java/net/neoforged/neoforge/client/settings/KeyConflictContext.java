// Stand-in for NeoForge's built-in key conflict contexts.
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL, GUI, IN_GAME;

    @Override
    public boolean isActive() {
        return switch (this) {
            case UNIVERSAL -> true;
            case GUI -> Minecraft.getInstance().screen != null;
            case IN_GAME -> Minecraft.getInstance().screen == null;
        };
    }

    /**
     * Unlike NeoForge, where GUI and IN_GAME conflict only with themselves, here they also
     * conflict with UNIVERSAL.
     */
    @Override
    public boolean conflicts(IKeyConflictContext other) { return this == UNIVERSAL || other == UNIVERSAL || this == other; }
}
