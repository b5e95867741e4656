// Stand-in for Minecraft's server: the overworld, players, recipes, the data-driven registries, commands and the tick loop.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

public class MinecraftServer implements CommandSource {
    private static MinecraftServer current;

    private final MinecraftServer previous = current;
    private final Path serverDirectory;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final RecipeManager recipeManager;
    private final Commands commands = new Commands();
    private final RegistryAccess registryAccess = RegistryDataLoader.load(RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));
    public final List<Component> consoleMessages = new ArrayList<>();
    private int tickCount;
    private boolean running;

    public MinecraftServer(Path serverDirectory) {
        this.serverDirectory = serverDirectory;
        current = this;
        // Only two levels are created; the game also creates the End.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
        this.playerList = new PlayerList(this);
        this.recipeManager = new RecipeManager();
    }

    public static MinecraftServer current() { return current; }

    public Path getServerDirectory() { return serverDirectory; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public Commands getCommands() { return commands; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public int getTickCount() { return tickCount; }
    public boolean isRunning() { return running; }

    public void start() {
        running = true;
        // NeoForge's server also posts its about-to-start and starting events before the started
        // one; they are never posted here.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    public void tickServer() {
        // No ServerTickEvent is posted around the level ticks, unlike NeoForge's server.
        tickCount++;
        for (ServerLevel level : levels.values()) level.tick();
    }

    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer player : playerList.getPlayers()) playerList.remove(player);
        for (ServerLevel level : levels.values()) level.getDataStorage().saveAndJoin();
        running = false;
        if (current == this) current = previous;
    }

    public int getProfilePermissions(ServerPlayer player) {
        return playerList.isOp(player) ? 4 : 0;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, Vec3.ZERO, overworld(), 4, "Server", Component.literal("Server"), this, null);
    }

    @Override
    public void sendSystemMessage(Component message) {
        // Messages are kept in a list for inspection; the game writes them to its log.
        consoleMessages.add(message);
    }
}
