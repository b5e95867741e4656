// Stand-in for Minecraft's container data (synced ints).
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int id);

    void set(int id, int value);

    int getCount();
}
