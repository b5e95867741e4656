// Stand-in for Minecraft's FormattedCharSequence: a run of text ready to draw.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = () -> "";

    String text();

    static FormattedCharSequence forward(String text, Style style) { return () -> text; }
}
