// Stand-in for NeoForge's client login/logout events.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    private final LocalPlayer player;
    private final MultiPlayerGameMode gameMode;

    protected ClientPlayerNetworkEvent(LocalPlayer player, MultiPlayerGameMode gameMode) {
        this.player = player;
        this.gameMode = gameMode;
    }

    public LocalPlayer getPlayer() { return player; }
    public MultiPlayerGameMode getMultiPlayerGameMode() { return gameMode; }

    /**
     * Only the player and game mode are carried by these events in this stub, while NeoForge's
     * also expose the network connection.
     */
    public static class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn(LocalPlayer player, MultiPlayerGameMode gameMode) { super(player, gameMode); }
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(LocalPlayer player, MultiPlayerGameMode gameMode) { super(player, gameMode); }
    }
}
