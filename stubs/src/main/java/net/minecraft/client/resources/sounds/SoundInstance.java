// Stand-in for Minecraft's playable sound.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    SoundEvent getSound();
    SoundSource getSource();
    float getVolume();
    float getPitch();
    boolean isLooping();
    default boolean canStartSilent() { return false; }
}
