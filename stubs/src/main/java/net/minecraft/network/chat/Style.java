// Stand-in for Minecraft's text Style (colour only).
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null);

    private final Integer color;

    private Style(Integer color) { this.color = color; }

    public Integer getColor() { return color; }
    public boolean isEmpty() { return color == null; }
    public Style withColor(int rgb) { return new Style(rgb); }
    public Style withColor(ChatFormatting format) { return format.isColor() ? new Style(format.getColor()) : this; }
    /**
     * Ignores non-colour formats, where vanilla's applyFormat also sets bold, italic and the other
     * flags.
     */
    public Style applyFormat(ChatFormatting format) { return withColor(format); }

    @Override
    public boolean equals(Object o) { return o instanceof Style s && Objects.equals(color, s.color); }
    @Override
    public int hashCode() { return Objects.hashCode(color); }
    @Override
    public String toString() { return color == null ? "Style{}" : "Style{color=" + String.format("#%06X", color) + "}"; }
}
