// Stand-in for NeoForge's client hooks: posts the client registration events and keeps what they registered.
package net.neoforged.neoforge.client;

import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterConditionalItemModelPropertyEvent;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterRangeSelectItemModelPropertyEvent;

public final class ClientHooks {
    public static final List<KeyMapping.Category> KEY_CATEGORIES = new ArrayList<>();
    public static final Map<EntityType<?>, EntityRendererProvider<?>> ENTITY_RENDERERS = new HashMap<>();
    public static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> BLOCK_ENTITY_RENDERERS = new HashMap<>();
    public static final Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> PLAYER_RENDERERS = new EnumMap<>(PlayerModelType.class);
    public static final Map<Identifier, MapCodec<? extends ConditionalItemModelProperty>> CONDITIONAL_PROPERTIES = new HashMap<>();
    public static final Map<Identifier, MapCodec<? extends RangeSelectItemModelProperty>> RANGE_SELECT_PROPERTIES = new HashMap<>();
    private ClientHooks() {}

    public static EntityRendererProvider.Context entityContext() {
        Minecraft mc = Minecraft.getInstance();
        return new EntityRendererProvider.Context(mc.getEntityModels(), mc.getItemModelResolver(), mc.font);
    }

    public static BlockEntityRendererProvider.Context blockEntityContext() {
        Minecraft mc = Minecraft.getInstance();
        return new BlockEntityRendererProvider.Context(mc.getItemModelResolver(), mc.getEntityModels(), mc.font);
    }

    /**
     * Clearing every registration table and posting all client registration events in one call has
     * no match in NeoForge, which posts each of these events once, at its own point during client
     * startup.
     */
    public static void postRegistrationEvents(IEventBus modBus) {
        Minecraft mc = Minecraft.getInstance();
        KEY_CATEGORIES.clear();
        ENTITY_RENDERERS.clear();
        BLOCK_ENTITY_RENDERERS.clear();
        PLAYER_RENDERERS.clear();
        CONDITIONAL_PROPERTIES.clear();
        RANGE_SELECT_PROPERTIES.clear();
        MenuScreens.SCREENS.clear();
        mc.options.keyMappings.clear();
        mc.gui.layers.clear();
        mc.particleEngine.providers.clear();
        mc.getModelManager().getFluidStateModelSet().models.clear();
        mc.getEntityModels().roots.keySet().removeIf(l -> l != ModelLayers.PLAYER && l != ModelLayers.PLAYER_SLIM);
        modBus.post(new RegisterKeyMappingsEvent(mc.options, KEY_CATEGORIES));
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(mc.getEntityModels()));
        modBus.post(new EntityRenderersEvent.RegisterRenderers(ENTITY_RENDERERS, BLOCK_ENTITY_RENDERERS));
        for (PlayerModelType type : PlayerModelType.values()) {
            PLAYER_RENDERERS.put(type, new AvatarRenderer<>(entityContext(), type != PlayerModelType.WIDE));
        }
        modBus.post(new EntityRenderersEvent.AddLayers(mc.getEntityModels(), PLAYER_RENDERERS));
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new RegisterParticleProvidersEvent(mc.particleEngine));
        modBus.post(new RegisterGuiLayersEvent(mc.gui.layers));
        modBus.post(new RegisterConditionalItemModelPropertyEvent(CONDITIONAL_PROPERTIES));
        modBus.post(new RegisterRangeSelectItemModelPropertyEvent(RANGE_SELECT_PROPERTIES));
        modBus.post(new RegisterFluidModelsEvent(mc.getModelManager().getFluidStateModelSet()));
    }
}
