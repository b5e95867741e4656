// Stand-in for Minecraft's server boss bar with its viewing players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    public static final List<ServerBossEvent> SHOWN = new ArrayList<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private boolean visible = true;

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
    }

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this(UUID.randomUUID(), name, color, overlay);
    }

    public void addPlayer(ServerPlayer player) {
        // No packet is sent; the bar is listed in SHOWN even when not visible, while the game
        // sends it only while visible.
        if (!players.contains(player)) players.add(player);
        if (!SHOWN.contains(this)) SHOWN.add(this);
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        if (players.isEmpty()) SHOWN.remove(this);
    }

    public void removeAllPlayers() {
        players.clear();
        SHOWN.remove(this);
    }
    public Collection<ServerPlayer> getPlayers() { return Collections.unmodifiableList(players); }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
}
