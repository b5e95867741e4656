// Stand-in for Minecraft's array-backed container data.
package net.minecraft.world.inventory;

public class SimpleContainerData implements ContainerData {
    private final int[] ints;

    public SimpleContainerData(int size) {
        this.ints = new int[size];
    }

    @Override public int get(int id) { return ints[id]; }
    @Override public void set(int id, int value) { ints[id] = value; }
    @Override public int getCount() { return ints.length; }
}
