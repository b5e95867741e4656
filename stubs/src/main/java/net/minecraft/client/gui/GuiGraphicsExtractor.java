// Stand-in for Minecraft's GUI draw recorder: draws nothing, keeps the text, items and tooltips drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Nothing is drawn; the recorder only keeps drawn text, items, blit textures and the last tooltip,
 * and counts fills, ignoring positions and colours.
 */
public class GuiGraphicsExtractor {
    public final List<String> texts = new ArrayList<>();
    public final List<ItemStack> items = new ArrayList<>();
    public final List<Identifier> blits = new ArrayList<>();
    public List<Component> tooltip = List.of();
    public int fills;
    public void text(Font font, Component text, int x, int y, int color, boolean shadow) { texts.add(text.getString()); }
    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { texts.add(text.text()); }
    public void text(Font font, String text, int x, int y, int color, boolean shadow) { texts.add(text); }
    public void fill(int x0, int y0, int x1, int y1, int color) { fills++; }
    public void fillGradient(int x0, int y0, int x1, int y1, int top, int bottom) { fills++; }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        blits.add(texture);
    }

    public void item(ItemStack stack, int x, int y) { items.add(stack); }
    public void setTooltipForNextFrame(Font font, Component text, int x, int y) { tooltip = List.of(text); }
    public void setTooltipForNextFrame(Font font, List<Component> lines, Optional<?> image, int x, int y) { tooltip = List.copyOf(lines); }
}
