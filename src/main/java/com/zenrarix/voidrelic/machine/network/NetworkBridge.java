package com.zenrarix.voidrelic.machine.network;

import com.zenrarix.voidrelic.machine.EssenceNexusBlockEntity;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Adaptador de una integración de red con un Nexo concreto. Una instancia por Nexo
 * colocado, creada desde {@code NetworkBridges}.
 */
public interface NetworkBridge {
    /** El Nexo se ha cargado. */
    void onLoad(EssenceNexusBlockEntity nexus);

    /** El Nexo se descarga; {@code removed} indica si se ha retirado de verdad. */
    void onUnload(EssenceNexusBlockEntity nexus, boolean removed);

    /** Tick de servidor del Nexo. */
    void onServerTick(EssenceNexusBlockEntity nexus);

    /** El mapa de patrones del Nexo cambió. */
    void onPatternsChanged(EssenceNexusBlockEntity nexus);

    /** Persistencia propia del puente. */
    void save(ValueOutput output);

    /**
     * Counterpart of save. It reads back what save wrote for this bridge.
     */
    void load(ValueInput input);
}
