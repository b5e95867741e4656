// Stand-in for brigadier's syntax error.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, StringReader reader) {
        super(message);
        this.input = reader == null ? null : reader.getString();
        this.cursor = reader == null ? -1 : reader.getCursor();
    }

    public CommandSyntaxException(String message) {
        this(message, null);
    }

    public String getRawMessage() { return super.getMessage(); }
    public String getInput() { return input; }
    public int getCursor() { return cursor; }

    @Override
    public String getMessage() {
        // Appends all input, while Brigadier shows up to ten characters before the cursor plus
        // <--[HERE].
        return input == null ? super.getMessage() : super.getMessage() + " at position " + cursor + ": " + input;
    }
}
