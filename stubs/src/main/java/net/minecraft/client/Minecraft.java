// Stand-in for the Minecraft client singleton: player, level, screen, HUD, keys, sounds, particles and the client tick.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public MultiPlayerGameMode gameMode;
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final ModelManager modelManager = new ModelManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();

    /**
     * The instance is created lazily on the first call, whereas Minecraft sets it once in the
     * client's constructor.
     */
    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public Window getWindow() { return window; }
    public SoundManager getSoundManager() { return soundManager; }
    public ModelManager getModelManager() { return modelManager; }
    public EntityModelSet getEntityModels() { return entityModels; }
    public ItemModelResolver getItemModelResolver() { return itemModelResolver; }

    public boolean hasShiftDown() {
        return window.isKeyDown(InputConstants.KEY_LSHIFT) || window.isKeyDown(InputConstants.KEY_RSHIFT);
    }

    public void setScreen(Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /**
     * The client is wired to a server player in the same process with no network: it sets level,
     * player and game mode, posts the login event, then delivers that player's queued packets.
     */
    public void connect(ClientLevel level, LocalPlayer player, ServerPlayer serverPlayer) {
        this.level = level;
        this.player = player;
        this.gameMode = new MultiPlayerGameMode(serverPlayer);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player, gameMode));
        PacketDistributor.deliverQueued(serverPlayer, player);
    }

    public LocalPlayer connect(ServerPlayer serverPlayer) {
        ClientLevel clientLevel = new ClientLevel(serverPlayer.level());
        LocalPlayer localPlayer = new LocalPlayer(clientLevel, serverPlayer.getScoreboardName());
        localPlayer.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        clientLevel.addFreshEntity(localPlayer);
        connect(clientLevel, localPlayer, serverPlayer);
        return localPlayer;
    }

    public void disconnect() {
        if (player != null) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player, gameMode));
        setScreen(null);
        player = null;
        level = null;
        gameMode = null;
        particleEngine.particles.clear();
        soundManager.stop();
    }

    /**
     * The player tick events are posted back to back without ticking the player itself.
     */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) screen.tick();
        if (player != null) {
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
        particleEngine.tick();
        soundManager.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public GuiGraphicsExtractor renderFrame(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        gui.extractRenderState(graphics, DeltaTracker.ONE);
        if (screen != null) screen.extractRenderStateWithTooltipAndSubtitles(graphics, mouseX, mouseY, 1F);
        return graphics;
    }
}
