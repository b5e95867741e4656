/*
 * Connects the Nexus to AE2 by registering the AE2 bridge factory with NetworkBridges and exposing
 * the Nexus block entity's AE2 bridge as its in-world grid node host capability.
 */
package com.zenrarix.voidrelic.compat.ae2;

import appeng.api.AECapabilities;

import com.zenrarix.voidrelic.machine.ModMachines;
import com.zenrarix.voidrelic.machine.network.NetworkBridge;
import com.zenrarix.voidrelic.machine.network.NetworkBridges;

import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/**
 * Plugs the Nexus into an existing ME network.
 */
public final class Ae2Integration {
    private Ae2Integration() {}

    public static void bootstrap(RegisterCapabilitiesEvent caps) {
        NetworkBridges.register(Ae2NexusBridge::new);
        caps.registerBlockEntity(
                AECapabilities.IN_WORLD_GRID_NODE_HOST,
                ModMachines.NEXUS_BE.get(),
                (be, ctx) -> {
                    // Returns the first AE2 bridge among the block entity's bridges; null when
                    // none is attached, so no capability is offered.
                    for (NetworkBridge bridge : be.bridges()) {
                        if (bridge instanceof Ae2NexusBridge ae2) return ae2;
                    }
                    return null;
                });
    }
}
