package com.zenrarix.voidrelic.machine.network;

import com.zenrarix.voidrelic.VoidRelic;
import com.zenrarix.voidrelic.machine.EssenceNexusBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/**
 * Adaptadores de red instalados en esta partida. Cada integración registra su
 * fábrica de puente; {@link #bootstrap} arranca una integración cuando su mod está
 * cargado y logea el resultado.
 */
public final class NetworkBridges {
    /**
     * Registration order is the order createAll returns. This is a plain ArrayList with no
     * locking.
     */
    private static final List<Function<EssenceNexusBlockEntity, NetworkBridge>> FACTORIES =
            new ArrayList<>(2);

    private NetworkBridges() {}

    /** Instala un puente: una fábrica por Nexo colocado. */
    public static void register(Function<EssenceNexusBlockEntity, NetworkBridge> factory) {
        FACTORIES.add(factory);
    }

    /** Una instancia por puente instalado, en orden de registro. */
    public static List<NetworkBridge> createAll(EssenceNexusBlockEntity nexus) {
        // With no bridges this returns an immutable empty list. Otherwise it returns a fresh
        // mutable list.
        if (FACTORIES.isEmpty()) {
            return List.of();
        }
        List<NetworkBridge> bridges = new ArrayList<>(FACTORIES.size());
        for (Function<EssenceNexusBlockEntity, NetworkBridge> factory : FACTORIES) {
            // Each factory runs once per call, so calling createAll twice for one Nexus yields new
            // bridge instances.
            bridges.add(factory.apply(nexus));
        }
        return bridges;
    }

    /**
     * Arranca una integración si su mod anfitrión está cargado. Resuelve el
     * bootstrap por reflexión para que un fallo de enlace caiga dentro del try y
     * un puente contra una API incompatible desactive la integración sin tirar el
     * juego.
     */
    public static void bootstrap(String modId, String className, RegisterCapabilitiesEvent event) {
        // Checked first so the integration class is never loaded when its mod is absent.
        if (!ModList.get().isLoaded(modId)) {
            return;
        }
        try {
            // The target must be a public static bootstrap(RegisterCapabilitiesEvent). Invoking
            // with a null receiver only works for a static method.
            Class.forName(className).getMethod("bootstrap", RegisterCapabilitiesEvent.class)
                    .invoke(null, event);
            VoidRelic.LOGGER.info("Void Relic: {} integration active", modId);
        } catch (ClassNotFoundException | NoSuchMethodException absent) {
            /* Esta compilación no incluye el puente. */
            VoidRelic.LOGGER.info("{} is installed but this build has no integration for it", modId);
        } catch (ReflectiveOperationException reflectFail) {
            // This also catches exceptions thrown inside bootstrap, which arrive wrapped as
            // InvocationTargetException. The two narrower catches must stay above this one.
            VoidRelic.LOGGER.error("Failed to start the {} integration", modId, reflectFail);
        } catch (LinkageError incompatible) {
            /* Puente enlazado contra una API incompatible del mod anfitrión. */
            VoidRelic.LOGGER.error("The installed {} is not compatible with this Void Relic's integration; "
                    + "the bridge is disabled. Update Void Relic.", modId, incompatible);
        }
    }
}
