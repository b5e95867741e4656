// Stand-in for FML's mod loading: builds the mod bus, constructs the mod, wires subscribers and runs the startup events.
package net.neoforged.fml;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.capabilities.CapabilityHooks;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("ModLoader");
    private static final Map<Class<?>, ModContainer> LOADED = new LinkedHashMap<>();

    public static final List<Supplier<? extends Event>> CLIENT_EVENTS = new ArrayList<>();
    public static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> TAB_CONTENTS = new LinkedHashMap<>();

    private ModLoader() {}

    public static synchronized ModContainer load(Class<?> modClass, Dist dist, Path gameDir) {
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) throw new IllegalArgumentException(modClass + " has no @Mod annotation");
        FMLPaths.setGameDir(gameDir);
        ModContainer existing = LOADED.get(modClass);
        if (existing != null) {
            LOGGER.info("{} is already loaded in this JVM; re-reading its configs from {}", existing.getModId(), gameDir);
            loadConfigs(existing, gameDir);
            return existing;
        }
        FMLEnvironment.setDist(dist);
        // The minecraft, neoforge and curios entries are added once with fixed versions and empty
        // buses, rather than being found from mod files as FML does.
        if (!ModList.get().isLoaded("minecraft")) {
            ModList.get().add(new ModContainer("minecraft", "1.21.10", BusBuilder.builder().markerType(IModBusEvent.class).build()));
            ModList.get().add(new ModContainer("neoforge", "21.10.0", BusBuilder.builder().markerType(IModBusEvent.class).build()));
            ModList.get().add(new ModContainer("curios", "10.0.0", BusBuilder.builder().markerType(IModBusEvent.class).build()));
        }
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        // The version comes from the manifest's Implementation-Version, falling back to 0.0.0; FML
        // takes it from the mod's neoforge.mods.toml.
        String version = modClass.getPackage().getImplementationVersion();
        ModContainer container = new ModContainer(mod.value(), version == null ? "0.0.0" : version, modBus);
        ModList.get().add(container);
        LOADED.put(modClass, container);

        // The @Mod dist list is not checked, so this class is constructed on either side, whereas
        // FML only constructs an entry class on the sides it names.
        container.instance = construct(modClass, modBus, container, dist);
        // Only classes under the mod class's own package in its code source are scanned, whereas
        // FML uses the scan data of the whole mod file.
        for (Class<?> subscriber : findSubscribers(modClass, container.getModId(), dist)) {
            registerSubscriber(subscriber, modBus);
        }
        loadConfigs(container, gameDir);

        // Only these few events are posted, one after another on the calling thread; FML posts
        // more lifecycle events in its own loading phases.
        RegisterEvent.postAll(modBus);
        FMLCommonSetupEvent setup = modBus.post(new FMLCommonSetupEvent());
        setup.runEnqueuedWork();
        RegisterCapabilitiesEvent capabilities = new RegisterCapabilitiesEvent();
        CapabilityHooks.registerVanillaProviders(capabilities);
        modBus.post(capabilities);
        modBus.post(new RegisterPayloadHandlersEvent());
        buildCreativeTabs(modBus);
        if (dist.isClient()) postClientEvents(modBus);
        if (dist.isClient() && ModList.get().isLoaded("jei")) mezz.jei.api.JeiHost.boot(modClass);
        LOGGER.info("Loaded mod {} on {}", container.getModId(), dist);
        return container;
    }

    public static ModContainer getContainer(Class<?> modClass) { return LOADED.get(modClass); }

    private static Object construct(Class<?> modClass, IEventBus modBus, ModContainer container, Dist dist) {
        for (Constructor<?> ctor : modClass.getDeclaredConstructors()) {
            Class<?>[] types = ctor.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean ok = true;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == IEventBus.class) args[i] = modBus;
                else if (types[i] == ModContainer.class) args[i] = container;
                else if (types[i] == Dist.class) args[i] = dist;
                else ok = false;
            }
            if (!ok) continue;
            try {
                ctor.setAccessible(true);
                return ctor.newInstance(args);
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw new IllegalStateException("Constructing " + modClass.getName() + " failed", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Constructing " + modClass.getName() + " failed", e);
            }
        }
        throw new IllegalStateException(modClass.getName() + " has no constructor taking (IEventBus, ModContainer, Dist)");
    }

    public static void loadConfigs(ModContainer container, Path gameDir) {
        for (ModConfig config : container.getConfigs()) {
            Path file = config.getFullPath(gameDir);
            config.getSpec().load(file);
            LOGGER.info("Loaded config {}", file);
        }
    }

    static List<Class<?>> findSubscribers(Class<?> modClass, String modId, Dist dist) {
        List<Class<?>> result = new ArrayList<>();
        String prefix = modClass.getPackageName();
        for (String name : classNamesUnder(modClass, prefix)) {
            Class<?> cls;
            try {
                cls = Class.forName(name, false, modClass.getClassLoader());
                EventBusSubscriber sub = cls.getAnnotation(EventBusSubscriber.class);
                if (sub == null) continue;
                if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) continue;
                if (!Arrays.asList(sub.value()).contains(dist)) continue;
                cls.getDeclaredMethods();
            } catch (Throwable t) {
                LOGGER.info("Skipping class {} that does not load here: {}", name, t.toString());
                continue;
            }
            result.add(cls);
        }
        return result;
    }

    private static List<String> classNamesUnder(Class<?> modClass, String prefix) {
        List<String> names = new ArrayList<>();
        Path root;
        try {
            root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException | RuntimeException e) {
            LOGGER.warn("Cannot locate the classes of {}: {}", modClass.getName(), e.toString());
            return names;
        }
        String dir = prefix.replace('.', '/');
        if (Files.isDirectory(root)) {
            Path pkg = root.resolve(dir);
            if (!Files.isDirectory(pkg)) return names;
            try (Stream<Path> files = Files.walk(pkg)) {
                files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                    String rel = root.relativize(p).toString().replace(File.separatorChar, '/');
                    names.add(rel.substring(0, rel.length() - 6).replace('/', '.'));
                });
            } catch (IOException e) {
                LOGGER.warn("Cannot scan {}: {}", pkg, e.toString());
            }
        } else {
            try (JarFile jar = new JarFile(root.toFile())) {
                jar.stream().map(e -> e.getName())
                        .filter(n -> n.startsWith(dir + "/") && n.endsWith(".class"))
                        .forEach(n -> names.add(n.substring(0, n.length() - 6).replace('/', '.')));
            } catch (IOException e) {
                LOGGER.warn("Cannot scan {}: {}", root, e.toString());
            }
        }
        names.removeIf(n -> n.endsWith("module-info") || n.endsWith("package-info"));
        names.sort(null);
        return names;
    }

    @SuppressWarnings("unchecked")
    public static void registerSubscriber(Class<?> cls, IEventBus modBus) {
        for (Method method : cls.getDeclaredMethods()) {
            SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
            if (annotation == null) continue;
            if (!Modifier.isStatic(method.getModifiers())) {
                throw new IllegalArgumentException("@SubscribeEvent method " + method + " in an @EventBusSubscriber class must be static");
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + method + " must take exactly one Event");
            }
            Class<Event> eventType = (Class<Event>) params[0];
            MethodHandle handle;
            try {
                method.setAccessible(true);
                handle = MethodHandles.lookup().unreflect(method);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            Consumer<Event> listener = event -> {
                try {
                    handle.invoke(event);
                } catch (Throwable t) {
                    throw ModLoader.<RuntimeException>sneaky(t);
                }
            };
            IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? modBus : NeoForge.EVENT_BUS;
            bus.addListener(annotation.priority(), annotation.receiveCanceled(), eventType, listener);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable t) throws T {
        throw (T) t;
    }

    private static void buildCreativeTabs(IEventBus modBus) {
        List<ResourceKey<CreativeModeTab>> keys = new ArrayList<>();
        keys.add(CreativeModeTabs.COMBAT);
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            BuiltInRegistries.CREATIVE_MODE_TAB.getResourceKey(tab).ifPresent(k -> {
                if (!keys.contains(k)) keys.add(k);
            });
        }
        CreativeModeTab.ItemDisplayParameters params = new CreativeModeTab.ItemDisplayParameters(false,
                RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));
        for (ResourceKey<CreativeModeTab> key : keys) {
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(key);
            List<ItemStack> existing = new ArrayList<>();
            if (tab != null) {
                tab.buildContents(params);
                existing.addAll(tab.getDisplayItems());
            }
            BuildCreativeModeTabContentsEvent event = modBus.post(new BuildCreativeModeTabContentsEvent(tab, key, existing));
            if (tab != null) tab.getDisplayItems().addAll(event.getParentEntries().subList(existing.size(), event.getParentEntries().size()));
            TAB_CONTENTS.put(key, List.copyOf(event.getParentEntries()));
        }
    }

    private static void postClientEvents(IEventBus modBus) {
        ClientHooks.postRegistrationEvents(modBus);
        for (Supplier<? extends Event> supplier : CLIENT_EVENTS) {
            Event event = supplier.get();
            if (event instanceof IModBusEvent) modBus.post(event);
            else if (event != null) NeoForge.EVENT_BUS.post(event);
        }
    }
}
