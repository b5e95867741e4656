// Stand-in for Minecraft's HUD: runs the registered GUI layers in order.
package net.minecraft.client.gui;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.DeltaTracker;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.gui.GuiLayer;

public class Gui {
    public final Map<Identifier, GuiLayer> layers = new LinkedHashMap<>();

    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        for (GuiLayer layer : layers.values()) layer.render(graphics, deltaTracker);
    }
}
