// Stand-in for Minecraft's per-entity attribute map.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Consumer<AttributeInstance> onDirty;

    public AttributeMap(Consumer<AttributeInstance> onDirty) {
        this.onDirty = onDirty;
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        // Any attribute is created on demand here; Minecraft gives null for one that the entity
        // type's attribute supplier lacks.
        return attributes.computeIfAbsent(attribute.value(), a -> new AttributeInstance(attribute, onDirty));
    }

    public boolean hasAttribute(Holder<Attribute> attribute) { return attributes.containsKey(attribute.value()); }
    public double getValue(Holder<Attribute> attribute) { return getInstance(attribute).getValue(); }
    public double getBaseValue(Holder<Attribute> attribute) { return getInstance(attribute).getBaseValue(); }
    public Collection<AttributeInstance> getAttributes() { return attributes.values(); }
}
