// Stand-in for Minecraft's server player: game mode, menus mirrored to the linked client, command source.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    private int containerCounter;
    private AbstractContainerMenu clientMenu;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public void tick() {
        super.tick();
        containerMenu.broadcastChanges();
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        extraData.accept(buf);
        containerMenu = menu;
        // Minecraft sends packets to the client to open a menu and keep its slots in step. This
        // stub instead builds the client's menu directly on the local client in the same process.
        // It does so only when that client's game mode points back at this player; otherwise the
        // menu opens on the server side alone.
        LocalPlayer client = linkedClient();
        if (client != null) {
            MenuType<?> type = menu.getType();
            AbstractContainerMenu mirror = type.create(menu.containerId, client.getInventory(), new RegistryFriendlyByteBuf(buf.copy()));
            clientMenu = mirror;
            menu.setSynchronizer(new ContainerSynchronizer() {
                @Override public void sendSlotChange(AbstractContainerMenu m, int slot, ItemStack stack) { mirror.setItem(slot, 0, stack); }
                @Override public void sendCarriedChange(AbstractContainerMenu m, ItemStack stack) { mirror.setCarried(stack); }
                @Override public void sendDataChange(AbstractContainerMenu m, int id, int value) { mirror.setData(id, value); }
            });
            MenuScreens.create(type, mirror, client.getInventory(), provider.getDisplayName());
            client.containerMenu = mirror;
        }
        return OptionalInt.of(containerCounter);
    }

    LocalPlayer linkedClient() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.player != null && minecraft.gameMode != null && minecraft.gameMode.serverPlayer() == this ? minecraft.player : null;
    }

    @Override
    public void closeContainer() {
        super.closeContainer();
        AbstractContainerMenu mirror = clientMenu;
        clientMenu = null;
        LocalPlayer client = linkedClient();
        if (mirror != null && client != null && client.containerMenu == mirror) {
            client.containerMenu = client.inventoryMenu;
            Minecraft.getInstance().setScreen(null);
        }
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), level(), server.getProfilePermissions(this),
                getScoreboardName(), getDisplayName(), server, this);
    }
}
