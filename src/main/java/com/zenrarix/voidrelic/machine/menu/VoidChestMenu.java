package com.zenrarix.voidrelic.machine.menu;

import com.zenrarix.voidrelic.machine.MachineInventory;
import com.zenrarix.voidrelic.machine.ModMachines;
import com.zenrarix.voidrelic.machine.VoidChestBlockEntity;

import java.util.Objects;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ResourceHandlerSlot;

/**
 * Menú del cofre del vacío: 15 columnas × 6 filas visibles con una cortina de
 * desplazamiento sobre el inventario del cofre, más el inventario del jugador.
 *
 * <p>La cortina vive aquí y no en la pantalla: {@link ScrollingSlot} mapea cada una
 * de las {@link #VISIBLE_SLOTS} vistas al slot correcto del inventario. El
 * desplazamiento llega por el botón de menú {@code 0..MAX_SCROLL}.
 */
public class VoidChestMenu extends AbstractContainerMenu {
    /**
     * Slot pitch in pixels. Every grid and player-inventory position below is a multiple of it.
     */
    public static final int SLOT = 18;
    public static final int VISIBLE_ROWS = 6;
    /**
     * This is the highest scrollRow. At 6 the curtain shifts indices by 6 × 15 = 90, so visible
     * slot 89 shows inventory entry 179.
     */
    public static final int MAX_SCROLL = 6;
    public static final int GRID_X = 8;
    public static final int GRID_Y = 18;
    /**
     * 15 columns × 18 px = 270, the grid's pixel width. The grid ends at x 278, two pixels before
     * the scrollbar.
     */
    private static final int GRID_WIDTH = 270;

    public static final int SCROLLBAR_X = 280;
    public static final int SCROLLBAR_WIDTH = 12;
    public static final int SCROLLBAR_Y = 18;
    /**
     * Six visible rows × 18 px = 108, the same height as the grid.
     */
    public static final int SCROLLBAR_HEIGHT = 108;

    public static final int PANEL_WIDTH = 300;
    public static final int PANEL_HEIGHT = 222;
    /**
     * Centres the 9-column player grid in the panel: (300 − 9 × 18) / 2 = 69.
     */
    public static final int PLAYER_X = 69;

    private final VoidChestBlockEntity chest;
    /**
     * Per-menu state. It starts at row 0 each time a menu is built.
     */
    private int scrollRow;

    /** Slots visibles del cofre; el shift-click separa cofre y jugador en este índice. */
    private static final int VISIBLE_SLOTS =
            15 * VISIBLE_ROWS;

    public VoidChestMenu(int containerId, Inventory inventory,
            VoidChestBlockEntity chest) {
        super(ModMachines.VOID_CHEST_MENU.get(), containerId);
        this.chest = chest;
        MachineInventory items = chest.items();

        /* Graella visible: 6 files × 15 columnes, amb cortina sobre l'inventari. */
        for (int row = 0; row < VISIBLE_ROWS; row++) {
            for (int col = 0; col < 15; col++) {
                // Fixed base index from 0 to 89. ScrollingSlot adds the scroll offset on every
                // lookup.
                int base = col + row * 15;
                addSlot(new ScrollingSlot(this, items, base,
                        GRID_X + col * SLOT, GRID_Y + row * SLOT));
            }
        }

        /* Inventari del jugador: tres files + hotbar. */
        int top = 140;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory indices 9 to 35 are the three main rows. Indices 0 to 8 are the
                // hotbar, added below.
                addSlot(new Slot(inventory, col + row * 9 + 9,
                        PLAYER_X + col * SLOT, top + row * SLOT));
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar sits 4 px below the main rows: 140 + 3 × 18 + 4 = 198.
            addSlot(new Slot(inventory, col, PLAYER_X + col * SLOT, top + 3 * SLOT + 4));
        }

        // Runs for every menu built, the client one included. removed() balances it with stopOpen.
        chest.startOpen(inventory.player);
    }

    /** Constructor del cliente: el cofre se resuelve desde el buffer de red. */
    public VoidChestMenu(int containerId, Inventory inventory,
            RegistryFriendlyByteBuf buf) {
        this(containerId, inventory,
                ModMachines.lookup(inventory, buf, VoidChestBlockEntity.class));
    }

    /** El cofre que abre este menú. */
    public VoidChestBlockEntity chest() {
        return chest;
    }

    /** Fila actual de la cortina. */
    public int scrollRow() {
        return scrollRow;
    }

    public void setScrollRow(int row) {
        // Any requested row is clamped into 0..MAX_SCROLL.
        scrollRow = Math.clamp(row, 0, MAX_SCROLL);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Ids outside the scroll range are reported as unhandled instead of being clamped.
        if (id < 0 || id > MAX_SCROLL) {
            return false;
        }
        setScrollRow(id);
        return true;
    }

    @Override
    public boolean stillValid(Player player) {
        return chest.stillValidFor(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        chest.stopOpen(player);
    }

    /**
     * Shift-click: del cofre al inventario del jugador; del jugador al cofre, primero
     * sobre los stacks que el cofre ya tiene y luego en slots vacíos.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        // Indices 0 to 89 are chest slots and 90 to 125 are the player's 36 slots. Chest items go
        // to the player, filling from the last slot backwards.
        if (index < VISIBLE_SLOTS) {
            if (!moveItemStackTo(stack, VISIBLE_SLOTS, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!insertIntoChest(stack)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // The caller repeats the shift-click while the same item is returned. Returning EMPTY when
        // nothing moved ends that loop.
        return original;
    }

    private boolean insertIntoChest(ItemStack stack) {
        MachineInventory items = chest.items();
        boolean moved = false;
        /* Dos pasadas: primero donde ya conviven, luego slots vacíos. */
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
                ItemStack present = items.stack(i);
                boolean wanted = pass == 0
                        ? !present.isEmpty()
                                && ItemStack.isSameItemSameComponents(present, stack)
                        : present.isEmpty();
                if (!wanted) {
                    continue;
                }
                // Room is bounded both by the item's stack size and by the inventory's own
                // capacity for slot i.
                int limit = Math.min(stack.getMaxStackSize(),
                        items.getCapacityAsInt(i, ItemResource.of(stack)));
                int room = limit - present.getCount();
                if (room <= 0) {
                    continue;
                }
                int taken = Math.min(room, stack.getCount());
                ItemStack merged = stack.copy();
                // In the empty-slot pass present has count 0, so the new count is just taken.
                merged.setCount(present.getCount() + taken);
                items.setStack(i, merged);
                stack.shrink(taken);
                moved = true;
            }
        }
        return moved;
    }

    /**
     * Slot que muestra la entrada base + filaScroll·15 del inventario: solo
     * {@code getSlotIndex()} se desplaza con la cortina.
     */
    private static class ScrollingSlot extends ResourceHandlerSlot {
        private final VoidChestMenu menu;
        private final int base;

        ScrollingSlot(VoidChestMenu menu, MachineInventory items, int base, int x, int y) {
            super(Objects.requireNonNull(items), items::set, base, x, y);
            this.menu = menu;
            this.base = base;
        }

        @Override
        public int getSlotIndex() {
            // Read on every call, so a scroll change retargets all 90 slots without rebuilding
            // them. For example, base 16 at row 2 gives 46.
            return base + menu.scrollRow * 15;
        }
    }
}
