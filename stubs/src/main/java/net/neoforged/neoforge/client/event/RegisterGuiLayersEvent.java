// Stand-in for NeoForge's HUD layer registration event.
package net.neoforged.neoforge.client.event;

import java.util.Map;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final Map<Identifier, GuiLayer> layers;
    public RegisterGuiLayersEvent(Map<Identifier, GuiLayer> layers) { this.layers = layers; }

    public void registerAboveAll(Identifier id, GuiLayer layer) {
        if (layers.containsKey(id)) throw new IllegalArgumentException("Duplicate GUI layer " + id);
        layers.put(id, layer);
    }
}
