// Stand-in for Minecraft's single synced int of a menu.
package net.minecraft.world.inventory;

public abstract class DataSlot {
    private int prevValue;

    public static DataSlot forContainer(ContainerData data, int id) {
        return new DataSlot() {
            @Override public int get() { return data.get(id); }
            @Override public void set(int value) { data.set(id, value); }
        };
    }

    public abstract int get();

    public abstract void set(int value);

    public boolean checkAndClearUpdateFlag() {
        int now = get();
        boolean changed = now != prevValue;
        prevValue = now;
        return changed;
    }
}
