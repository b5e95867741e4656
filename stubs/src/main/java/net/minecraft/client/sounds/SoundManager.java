// Stand-in for Minecraft's sound manager: records plays, ticks looping sounds until they stop.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    public final List<SoundInstance> played = new ArrayList<>();
    public final List<TickableSoundInstance> ticking = new ArrayList<>();

    /**
     * Records the sound and queues it for ticking, but nothing is heard.
     */
    public void play(SoundInstance sound) {
        played.add(sound);
        if (sound instanceof TickableSoundInstance tickable && !tickable.isStopped()) ticking.add(tickable);
    }

    public void stop() { ticking.clear(); }

    public void tick() {
        for (TickableSoundInstance sound : List.copyOf(ticking)) {
            sound.tick();
            if (sound.isStopped()) ticking.remove(sound);
        }
    }
}
