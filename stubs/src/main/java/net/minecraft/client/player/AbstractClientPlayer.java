// Stand-in for Minecraft's client-side player base.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;

public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel clientLevel;

    protected AbstractClientPlayer(ClientLevel level, String name) {
        super(level, name);
        this.clientLevel = level;
    }

    /**
     * Always WIDE here; Minecraft takes the model type from the player's skin.
     */
    public PlayerModelType getModelType() { return PlayerModelType.WIDE; }
}
