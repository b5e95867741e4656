// Stand-in for NeoForge's per-registry registration event on the mod bus.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

    public Registry<?> getRegistry() { return registry; }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> getRegistry(ResourceKey<? extends Registry<T>> key) {
        return registryKey.equals(key) ? (Registry<T>) registry : null;
    }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, Identifier name, Supplier<T> valueSupplier) {
        if (!registryKey.equals(key)) return;
        Registry<T> target = (Registry<T>) registry;
        target.register(ResourceKey.create(key, name), valueSupplier.get());
    }

    public <T> void register(ResourceKey<? extends Registry<T>> key, Consumer<RegisterHelper<T>> consumer) {
        if (registryKey.equals(key)) consumer.accept((name, value) -> register(key, name, () -> value));
    }

    @FunctionalInterface
    public interface RegisterHelper<T> {
        void register(Identifier name, T value);
    }

    /**
     * order and postAll have no public counterpart on NeoForge's real RegisterEvent; here postAll
     * fires one event per built-in registry, listed keys first and the rest in registry iteration
     * order.
     */
    public static List<ResourceKey<? extends Registry<?>>> order() {
        NeoForgeRegistries.bootstrap();
        List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>(List.<ResourceKey<? extends Registry<?>>>of(
                NeoForgeRegistries.Keys.ATTACHMENT_TYPES, Registries.DATA_COMPONENT_TYPE, NeoForgeRegistries.Keys.FLUID_TYPES,
                Registries.FLUID, Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.MENU,
                Registries.SOUND_EVENT, Registries.PARTICLE_TYPE, Registries.ENTITY_TYPE, Registries.STRUCTURE_TYPE,
                Registries.STRUCTURE_PIECE, Registries.CREATIVE_MODE_TAB));
        for (Registry<?> r : BuiltInRegistries.REGISTRY) {
            if (!keys.contains(r.key())) keys.add(r.key());
        }
        return keys;
    }

    public static void postAll(IEventBus modBus) {
        for (ResourceKey<? extends Registry<?>> key : order()) {
            Registry<?> registry = BuiltInRegistries.REGISTRY.getValue(key.identifier());
            if (registry != null) modBus.post(new RegisterEvent(key, registry));
        }
    }
}
