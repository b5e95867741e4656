// Stand-in for NeoForge's key mapping registration event.
package net.neoforged.neoforge.client.event;

import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final Options options;
    private final List<KeyMapping.Category> categories;

    public RegisterKeyMappingsEvent(Options options, List<KeyMapping.Category> categories) {
        this.options = options;
        this.categories = categories;
    }

    public void registerCategory(KeyMapping.Category category) {
        if (categories.contains(category)) throw new IllegalArgumentException("Category already registered: " + category);
        categories.add(category);
    }

    public void register(KeyMapping mapping) { options.keyMappings.add(mapping); }
}
