// Stand-in for Minecraft's player list: joining, leaving, operators.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public ServerPlayer join(String name) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name);
        // Unlike Minecraft, which places a joining player at the level's spawn or a saved
        // position, this stub always starts them at this fixed spot.
        player.setPos(0.5, 0.0, 0.5);
        players.add(player);
        server.overworld().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        if (player.containerMenu != player.inventoryMenu) player.closeContainer();
        players.remove(player);
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    public void op(ServerPlayer player) { ops.add(player.getUUID()); }
    public void deop(ServerPlayer player) { ops.remove(player.getUUID()); }
    public boolean isOp(ServerPlayer player) { return ops.contains(player.getUUID()); }
    public List<ServerPlayer> getPlayers() { return List.copyOf(players); }
    public int getPlayerCount() { return players.size(); }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getScoreboardName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public void broadcastSystemMessage(Component message, boolean actionBar) {
        server.sendSystemMessage(message);
        for (ServerPlayer p : players) p.sendSystemMessage(message, actionBar);
    }
}
