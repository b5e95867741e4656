// Stand-in for Minecraft's client game mode: in one JVM it applies menu clicks to the linked server player's menu.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    private final ServerPlayer serverPlayer;
    public MultiPlayerGameMode(ServerPlayer serverPlayer) { this.serverPlayer = serverPlayer; }
    public ServerPlayer serverPlayer() { return serverPlayer; }

    private AbstractContainerMenu open(int containerId) {
        AbstractContainerMenu menu = serverPlayer == null ? null : serverPlayer.containerMenu;
        return menu != null && menu.containerId == containerId && menu.stillValid(serverPlayer) ? menu : null;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = open(containerId);
        if (menu != null && menu.clickMenuButton(serverPlayer, buttonId)) menu.broadcastChanges();
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        AbstractContainerMenu menu = open(containerId);
        if (menu == null) return;
        // The player argument is ignored and the click runs on the linked server player's menu,
        // where Minecraft applies it to the given player's menu and sends a packet.
        menu.clicked(slotId, button, type, serverPlayer);
        menu.broadcastChanges();
    }
}
