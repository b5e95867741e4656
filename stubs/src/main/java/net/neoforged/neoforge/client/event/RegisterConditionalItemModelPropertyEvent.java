// Stand-in for NeoForge's boolean item model property registration event.
package net.neoforged.neoforge.client.event;

import com.mojang.serialization.MapCodec;
import java.util.Map;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterConditionalItemModelPropertyEvent extends Event implements IModBusEvent {
    private final Map<Identifier, MapCodec<? extends ConditionalItemModelProperty>> properties;

    public RegisterConditionalItemModelPropertyEvent(Map<Identifier, MapCodec<? extends ConditionalItemModelProperty>> properties) {
        this.properties = properties;
    }

    public void register(Identifier id, MapCodec<? extends ConditionalItemModelProperty> codec) {
        if (properties.putIfAbsent(id, codec) != null) throw new IllegalArgumentException("Duplicate property " + id);
    }
}
