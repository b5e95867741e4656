// Stand-in for Minecraft's tooltip display component.
package net.minecraft.world.item.component;

import java.util.LinkedHashSet;
import java.util.SequencedSet;
import net.minecraft.core.component.DataComponentType;

public record TooltipDisplay(boolean hideTooltip, SequencedSet<DataComponentType<?>> hiddenComponents) {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay(false, new LinkedHashSet<>());

    public TooltipDisplay withHidden(DataComponentType<?> type, boolean hidden) {
        if (hiddenComponents.contains(type) == hidden) return this;
        SequencedSet<DataComponentType<?>> copy = new LinkedHashSet<>(hiddenComponents);
        if (hidden) copy.add(type);
        else copy.remove(type);
        return new TooltipDisplay(hideTooltip, copy);
    }

    public boolean shows(DataComponentType<?> type) { return !hideTooltip && !hiddenComponents.contains(type); }
}
