// Stand-in for Mojang's input key constants.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_B = 66, KEY_V = 86, KEY_Y = 89, KEY_LSHIFT = 340, KEY_RSHIFT = 344;
    private InputConstants() {}

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;
        public Key getOrCreate(int value) { return new Key(this, value); }
    }

    public record Key(Type type, int value) {}
}
