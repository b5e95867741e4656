/*
 * Client-side setup for the mod: static handlers, found through the subscriber annotation,
 * register key mappings, item model properties, particles, model layers, player render layers,
 * renderers, menu screens and a HUD layer. The key-mapping handler also adds a tick listener and a
 * logout listener to the game event bus. Each tick, the tick listener turns queued key presses
 * into packets sent to the server. In the other direction, acceptSync and openRelicScreen take
 * server payloads and hold the latest relic state in one static field, which state() reads. On
 * logout that field and the other client caches are reset.
 */
package com.zenrarix.voidrelic.client;

import com.zenrarix.voidrelic.client.particle.VoidParticles;
import com.zenrarix.voidrelic.client.render.VoidChestRenderer;
import com.zenrarix.voidrelic.client.render.VoidEchoRenderer;
import com.zenrarix.voidrelic.client.render.VoidPedestalRenderer;
import com.zenrarix.voidrelic.client.render.VoidTearRenderer;
import com.zenrarix.voidrelic.client.screen.AssemblerScreen;
import com.zenrarix.voidrelic.client.screen.BulkCondenserScreen;
import com.zenrarix.voidrelic.client.screen.CollectorScreen;
import com.zenrarix.voidrelic.client.screen.CondenserScreen;
import com.zenrarix.voidrelic.client.screen.DistillerScreen;
import com.zenrarix.voidrelic.client.screen.DuplicatorScreen;
import com.zenrarix.voidrelic.client.screen.DynamoScreen;
import com.zenrarix.voidrelic.client.screen.EnchanterScreen;
import com.zenrarix.voidrelic.client.screen.FurnaceScreen;
import com.zenrarix.voidrelic.client.screen.HeartScreen;
import com.zenrarix.voidrelic.client.screen.MinerScreen;
import com.zenrarix.voidrelic.client.screen.MultiplierScreen;
import com.zenrarix.voidrelic.client.screen.NexusScreen;
import com.zenrarix.voidrelic.client.screen.RelicScreen;
import com.zenrarix.voidrelic.client.screen.RepairScreen;
import com.zenrarix.voidrelic.client.screen.SolidifierScreen;
import com.zenrarix.voidrelic.client.screen.TankScreen;
import com.zenrarix.voidrelic.client.screen.TapScreen;
import com.zenrarix.voidrelic.client.screen.VoidChestScreen;
import com.zenrarix.voidrelic.entity.ModEntities;
import com.zenrarix.voidrelic.machine.ModMachines;
import com.zenrarix.voidrelic.network.CastUltimatePayload;
import com.zenrarix.voidrelic.network.OpenRelicMenuPayload;
import com.zenrarix.voidrelic.network.OpenRelicScreenPayload;
import com.zenrarix.voidrelic.network.RelicSyncPayload;
import com.zenrarix.voidrelic.network.ToggleRelicPayload;
import com.zenrarix.voidrelic.particle.ModParticles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterConditionalItemModelPropertyEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterRangeSelectItemModelPropertyEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;

@EventBusSubscriber(modid = "voidrelic", value = Dist.CLIENT)
public final class VoidRelicClient {
    /** Last relic state synced from the server. */
    private static RelicSyncPayload state = RelicSyncPayload.NONE;

    /**
     * Only static members are used, so the private constructor blocks instances.
     */
    private VoidRelicClient() {}

    /**
     * Returns the latest synced payload, which is RelicSyncPayload.NONE before any sync and after
     * logout.
     */
    public static RelicSyncPayload state() {
        return state;
    }

    /**
     * Replaces the whole stored state with the given payload; nothing from the previous payload is
     * merged in.
     */
    public static void acceptSync(RelicSyncPayload payload) {
        state = payload;
    }

    /**
     * Builds a fresh RelicScreen from the payload on each call and replaces whatever screen is
     * currently open.
     */
    public static void openRelicScreen(OpenRelicScreenPayload payload) {
        Minecraft.getInstance().setScreen(new RelicScreen(payload));
    }

    /** Clear the client-side relic state, value table and world event on logout. */
    private static void onLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // All are cleared so state and values from one server do not carry over to the next one
        // joined.
        state = RelicSyncPayload.NONE;
        RelicClientState.clear();
        VoidValueTooltip.clear();
        VoidEventClient.forget();
    }

    @SubscribeEvent
    static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.registerCategory(ModKeyBindings.CATEGORY);
        event.register(ModKeyBindings.TOGGLE_AURA);
        event.register(ModKeyBindings.OPEN_MENU);
        event.register(ModKeyBindings.CAST_ULTIMATE);
        // The tick and logout listeners are private and carry no annotation, so they are attached
        // here by hand. Without these two lines, key presses would never reach the server and
        // logout would not reset any client state.
        NeoForge.EVENT_BUS.addListener(VoidRelicClient::onClientTick);
        NeoForge.EVENT_BUS.addListener(VoidRelicClient::onLoggedOut);
    }

    @SubscribeEvent
    static void onRegisterItemModelProperties(RegisterRangeSelectItemModelPropertyEvent event) {
        // Item model definitions can select on the relic tier under the id voidrelic:tier, decoded
        // by RelicTierProperty's codec.
        event.register(Identifier.fromNamespaceAndPath("voidrelic", "tier"),
                RelicTierProperty.MAP_CODEC);
    }

    @SubscribeEvent
    static void onRegisterParticles(RegisterParticleProvidersEvent event) {
        // Each particle type is paired with a sprite-set provider; get() resolves the registered
        // particle type, so the types must already be registered when this event fires.
        event.registerSpriteSet(ModParticles.VOID_MOTE.get(), VoidParticles.Mote::provider);
        event.registerSpriteSet(ModParticles.ESSENCE_WISP.get(), VoidParticles.Wisp::provider);
        event.registerSpriteSet(ModParticles.VOID_RUNE.get(), VoidParticles.Rune::provider);
    }

    @SubscribeEvent
    static void onRegisterGearModes(RegisterConditionalItemModelPropertyEvent event) {
        // Two conditional properties, one per gear mode, which item model definitions refer to by
        // these ids.
        event.register(Identifier.fromNamespaceAndPath("voidrelic", "hammer_mode"),
                GearModeProperty.Hammer.MAP_CODEC);
        event.register(Identifier.fromNamespaceAndPath("voidrelic", "destroyer_mode"),
                GearModeProperty.Destroyer.MAP_CODEC);
    }

    @SubscribeEvent
    static void onRegisterLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // The layer locations registered here are the same ones baked in onAddLayers, so the two
        // handlers must use matching LAYER constants.
        event.registerLayerDefinition(ArcReactorModel.LAYER, ArcReactorModel::createLayer);
        event.registerLayerDefinition(VoidWingModel.LAYER, VoidWingModel::createLayer);
    }

    /** Add the arc reactor and void armour layers to every player model type. */
    @SubscribeEvent
    static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // Each layer is baked once, and the same ModelPart roots are then shared by the layers
        // added to every skin's renderer.
        ModelPart root = event.getEntityModels().bakeLayer(ArcReactorModel.LAYER);
        ModelPart wings = event.getEntityModels().bakeLayer(VoidWingModel.LAYER);
        for (PlayerModelType skin : event.getSkins()) {
            AvatarRenderer<AbstractClientPlayer> renderer = event.getPlayerRenderer(skin);
            // getPlayerRenderer can return null for a skin type; such skins are skipped and get
            // neither extra layer.
            if (renderer != null) {
                // The arc reactor layer is added before the armour layer on each renderer.
                renderer.addLayer(new ArcReactorLayer(renderer, root));
                renderer.addLayer(new VoidArmourLayer(renderer, wings));
            }
        }
    }

    @SubscribeEvent
    static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Renderers that do not need the provider context are built through lambdas that ignore
        // ctx; the others take the context through their constructors.
        event.registerBlockEntityRenderer(ModMachines.TANK_BE.get(), ctx -> new EssenceTankRenderer());
        event.registerBlockEntityRenderer(ModMachines.NEXUS_BE.get(), ctx -> new EssenceNexusRenderer());
        event.registerBlockEntityRenderer(ModMachines.VOID_CHEST_BE.get(), VoidChestRenderer::new);
        event.registerBlockEntityRenderer(ModMachines.PEDESTAL_BE.get(), VoidPedestalRenderer::new);
        event.registerBlockEntityRenderer(ModMachines.ESSENCE_CATCHER_BE.get(),
                ctx -> new EssenceCatcherRenderer());
        // Entity renderers for the two mod entities, each built from the renderer context.
        event.registerEntityRenderer(ModEntities.VOID_ECHO.get(), VoidEchoRenderer::new);
        event.registerEntityRenderer(ModEntities.VOID_TEAR.get(), VoidTearRenderer::new);
    }

    @SubscribeEvent
    static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        // Each machine menu type is paired with the screen constructor the client uses when that
        // menu opens.
        event.register(ModMachines.CONDENSER_MENU.get(), CondenserScreen::new);
        event.register(ModMachines.TANK_MENU.get(), TankScreen::new);
        event.register(ModMachines.DUPLICATOR_MENU.get(), DuplicatorScreen::new);
        event.register(ModMachines.TAP_MENU.get(), TapScreen::new);
        event.register(ModMachines.NEXUS_MENU.get(), NexusScreen::new);
        event.register(ModMachines.FURNACE_MENU.get(), FurnaceScreen::new);
        event.register(ModMachines.ASSEMBLER_MENU.get(), AssemblerScreen::new);
        event.register(ModMachines.MULTIPLIER_MENU.get(), MultiplierScreen::new);
        event.register(ModMachines.COLLECTOR_MENU.get(), CollectorScreen::new);
        event.register(ModMachines.REPAIR_MENU.get(), RepairScreen::new);
        event.register(ModMachines.ENCHANTER_MENU.get(), EnchanterScreen::new);
        event.register(ModMachines.BULK_CONDENSER_MENU.get(), BulkCondenserScreen::new);
        event.register(ModMachines.DISTILLER_MENU.get(), DistillerScreen::new);
        event.register(ModMachines.SOLIDIFIER_MENU.get(), SolidifierScreen::new);
        event.register(ModMachines.VOID_CHEST_MENU.get(), VoidChestScreen::new);
        event.register(ModMachines.HEART_MENU.get(), HeartScreen::new);
        event.register(ModMachines.MINER_MENU.get(), MinerScreen::new);
        event.register(ModMachines.DYNAMO_MENU.get(), DynamoScreen::new);
    }

    @SubscribeEvent
    static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
        // registerAboveAll draws the relic HUD after the other GUI layers, so it sits on top of
        // them.
        event.registerAboveAll(Identifier.fromNamespaceAndPath("voidrelic", "relic_hud"),
                RelicHud::render);
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        // consumeClick returns true once per queued press, so each loop drains every press made
        // since the last tick. For example, three presses within one tick send three
        // ToggleRelicPayload packets.
        while (ModKeyBindings.TOGGLE_AURA.consumeClick()) {
            ClientPacketDistributor.sendToServer(new ToggleRelicPayload());
        }
        // Each press of the menu key sends its own request; the server decides what to open.
        while (ModKeyBindings.OPEN_MENU.consumeClick()) {
            ClientPacketDistributor.sendToServer(new OpenRelicMenuPayload());
        }
        // Each queued press of the cast key sends its own CastUltimatePayload to the server.
        while (ModKeyBindings.CAST_ULTIMATE.consumeClick()) {
            ClientPacketDistributor.sendToServer(new CastUltimatePayload());
        }
    }
}
