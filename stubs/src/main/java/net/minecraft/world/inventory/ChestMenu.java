// Stand-in for Minecraft's chest menu: the chest's slots.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;

    private ChestMenu(int containerId, Container container) {
        super(MenuType.GENERIC_9x3, containerId);
        this.container = container;
        // Only chest slots exist and shift-click moves nothing, unlike Minecraft, which adds the
        // player's 36 inventory slots.
        for (int i = 0; i < container.getContainerSize(); i++) addSlot(new Slot(container, i, 0, 0));
    }

    public static ChestMenu threeRows(int containerId, Inventory inventory) {
        return new ChestMenu(containerId, new SimpleContainer(27));
    }

    public static ChestMenu threeRows(int containerId, Inventory inventory, Container container) {
        return new ChestMenu(containerId, container);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }
}
