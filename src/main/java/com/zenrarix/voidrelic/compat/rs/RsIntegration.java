package com.zenrarix.voidrelic.compat.rs;

import com.zenrarix.voidrelic.machine.network.NetworkBridges;

import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/**
 * Entry point for the Refined Storage addon: registers the Nexus bridge.
 */
public final class RsIntegration {

    private RsIntegration() {
    }

    /**
     * Registers a factory so each Nexus gets its own bridge; the event itself is never read.
     */
    public static void bootstrap(final RegisterCapabilitiesEvent event) {
        NetworkBridges.register(RsNexusBridge::new);
    }
}
