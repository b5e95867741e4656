// Stand-in for Minecraft's frame timing.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = new DeltaTracker() {
        public float getGameTimeDeltaPartialTick(boolean ignoreFreeze) { return 1F; }
    };

    float getGameTimeDeltaPartialTick(boolean ignoreFreeze);
}
