package com.zenrarix.voidrelic.machine.menu;

import com.zenrarix.voidrelic.machine.AbstractMachineBlockEntity;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ResourceHandlerSlot;

/**
 * Base machine menu.
 *
 * <h2>Container data slots ({@link #data}, read-only on the client)</h2>
 * <ul>
 *   <li>0/1 energy / energy capacity</li>
 *   <li>2/3 fluid amount / capacity (stored fluid is on {@link #machine} — see {@link #storedFluid()})</li>
 *   <li>4/5 progress / progress total</li>
 *   <li>6 subclass extra ({@link #extra()})</li>
 *   <li>7 muted flag, 8 enabled flag — toggled via {@link #clickMenuButton}</li>
 * </ul>
 */
public abstract class MachineMenu extends AbstractContainerMenu {

    public static final int DATA_ENERGY = 0;
    public static final int DATA_ENERGY_CAPACITY = 1;
    public static final int DATA_FLUID = 2;
    public static final int DATA_FLUID_CAPACITY = 3;
    public static final int DATA_PROGRESS = 4;
    public static final int DATA_PROGRESS_TOTAL = 5;
    public static final int DATA_EXTRA = 6;
    public static final int DATA_MUTED = 7;
    public static final int DATA_ENABLED = 8;
    /**
     * Must stay one past the highest DATA_ index. get and set ignore ids outside 0..DATA_SIZE-1,
     * and getCount reports this many slots to sync.
     */
    public static final int DATA_SIZE = 9;

    /** Mute toggle button id — see {@link #clickMenuButton}. */
    public static final int BUTTON_MUTE = -1;
    /** Power on/off toggle button id — see {@link #clickMenuButton}. */
    public static final int BUTTON_POWER = -2;

    /**
     * Panel size in pixels. With HEIGHT 186, addPlayerSlots puts the main grid top at 186 - 82 =
     * 104.
     */
    public static final int WIDTH = 176;
    public static final int HEIGHT = 186;
    /** Taller panel height (used by the Nexus). */
    public static final int TALL_HEIGHT = 222;

    /** The machine this menu shows. */
    protected final AbstractMachineBlockEntity machine;
    private final ContainerData data;
    /** Number of machine-owned slots (subclasses add theirs first); the rest is the player inventory. */
    private final int machineSlotCount;
    private final int panelHeight;

    protected MachineMenu(MenuType<?> type, int containerId, Inventory inventory, AbstractMachineBlockEntity machine, int machineSlotCount) {
        this(type, containerId, inventory, machine, machineSlotCount, HEIGHT);
    }

    protected MachineMenu(MenuType<?> type, int containerId, Inventory inventory, AbstractMachineBlockEntity machine, int machineSlotCount, int panelHeight) {
        super(type, containerId);
        this.machine = machine;
        this.machineSlotCount = machineSlotCount;
        this.panelHeight = panelHeight;
        this.data = gaugeData(machine);

        // Machine slots must be added before player slots. quickMoveStack assumes slots
        // 0..machineSlotCount-1 belong to the machine and every later slot is the player's.
        addMachineSlots();
        addPlayerSlots(inventory);
        // Registers all DATA_SIZE ids of the gauge data so the server's values are sent into the
        // client's fromServer array.
        addDataSlots(data);
    }

    /** Height of the panel; the player inventory is anchored to its bottom. */
    public int panelHeight() {
        return panelHeight;
    }

    /** Subclass hook: add this machine's item slots at {@link #addMachineSlot} coordinates. */
    protected abstract void addMachineSlots();

    /** Adds one transfer-backed slot backed directly by the machine's item handler. */
    protected void addMachineSlot(int index, int x, int y) {
        addSlot(new ResourceHandlerSlot(machine.items(), machine.items()::set, index, x, y));
    }

    private void addPlayerSlots(Inventory inventory) {
        // Anchored to the bottom of the panel.
        int top = panelHeight - 82;
        // Main grid uses inventory indices 9..35 with rows 18 px apart. At the default height the
        // rows sit at y 104, 122 and 140.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, top + row * 18));
            }
        }
        // Hotbar uses inventory indices 0..8, 58 px below the grid top (162 at default height).
        // That is one row below the grid's last row plus a 4 px gap.
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, top + 58));
        }
    }

    /** Server-side fluid amount for {@link #DATA_FLUID} (tanks override). */
    protected int serverFluid() {
        return machine.tank().amount();
    }

    /** Server-side fluid capacity for {@link #DATA_FLUID_CAPACITY} (tanks override). */
    protected int serverFluidCapacity() {
        return machine.tank().capacity();
    }

    /** Server-side subclass extra for {@link #DATA_EXTRA}; read back via {@link #extra()}. Default 0. */
    protected int serverExtra() {
        return 0;
    }

    protected int extra() {
        return data.get(DATA_EXTRA);
    }

    private ContainerData gaugeData(AbstractMachineBlockEntity machine) {
        return new ContainerData() {
            // Filled only through set, with values synced from the server. It is read only when
            // the machine's level is client-side.
            private final int[] fromServer = new int[DATA_SIZE];

            @Override
            public int get(int id) {
                if (id < 0 || id >= DATA_SIZE) {
                    return 0;
                }
                // The client returns the synced copies; the server reads live from the machine.
                if (machine.getLevel() != null && machine.getLevel().isClientSide()) {
                    return fromServer[id];
                }
                return switch (id) {
                    case DATA_ENERGY -> (int) machine.energyHandler().getAmountAsLong();
                    case DATA_ENERGY_CAPACITY -> (int) machine.energyHandler().getCapacityAsLong();
                    case DATA_FLUID -> serverFluid();
                    case DATA_FLUID_CAPACITY -> serverFluidCapacity();
                    case DATA_PROGRESS -> machine.progress();
                    case DATA_PROGRESS_TOTAL -> machine.progressTotal();
                    case DATA_EXTRA -> serverExtra();
                    case DATA_MUTED -> machine.isMuted() ? 1 : 0;
                    case DATA_ENABLED -> machine.isEnabled() ? 1 : 0;
                    default -> 0;
                };
            }

            @Override
            public void set(int id, int value) {
                if (id >= 0 && id < DATA_SIZE) {
                    fromServer[id] = value;
                }
            }

            @Override
            public int getCount() {
                return DATA_SIZE;
            }
        };
    }

    // ------------------------------------------------------------- client-side reads

    public int energy() {
        return data.get(DATA_ENERGY);
    }

    public int energyCapacity() {
        // Floored at 1 so a gauge can divide by it safely before the first sync, when every synced
        // value is still 0.
        return Math.max(1, data.get(DATA_ENERGY_CAPACITY));
    }

    public int fluid() {
        return data.get(DATA_FLUID);
    }

    public int fluidCapacity() {
        return Math.max(1, data.get(DATA_FLUID_CAPACITY));
    }

    /** The stored fluid, read directly from the machine's tank. */
    public FluidResource storedFluid() {
        // Not part of the synced data: returns whatever the machine instance on this side holds.
        return machine.tank().resource();
    }

    /** 0..1 progress. */
    public float progressFraction() {
        int total = data.get(DATA_PROGRESS_TOTAL);
        // Example: progress 30 of total 120 gives 0.25. A total of 0 or less gives 0, and progress
        // past the total is capped at 1.
        return total <= 0 ? 0f : Math.min(1f, data.get(DATA_PROGRESS) / (float) total);
    }

    /** Whether the screen should render the mute toggle (hidden for silent machines). */
    public boolean hasSound() {
        return machine.workingSound() != null;
    }

    /** Whether the screen should render the on/off toggle (machine allows disabling). */
    public boolean switchable() {
        return machine.isSwitchable();
    }

    /** Synced mute flag. */
    public boolean muted() {
        return data.get(DATA_MUTED) != 0;
    }

    /** Synced enabled flag. */
    public boolean enabled() {
        return data.get(DATA_ENABLED) != 0;
    }

    @Override
    public boolean clickMenuButton(Player player, int buttonId) {
        // The player's validity is checked before the machine is toggled.
        if (buttonId >= 0 || !stillValid(player)) {
            return false;    // non-negative ids belong to subclasses
        }
        switch (buttonId) {
            case BUTTON_MUTE -> machine.setMuted(!machine.isMuted());
            case BUTTON_POWER -> machine.setEnabled(!machine.isEnabled());
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean stillValid(Player player) {
        return machine.stillValidFor(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        int playerStart = machineSlotCount;
        int playerEnd = this.slots.size();

        // Machine slot to player inventory, filled from the end (reverse), so hotbar slots are
        // tried before the main grid.
        if (index < playerStart) {
            if (!this.moveItemStackTo(stack, playerStart, playerEnd, true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveIntoMachine(stack)) {
            // Player slots: main grid ↔ hotbar handoff.
            int hotbarStart = playerEnd - 9;
            // The hotbar is always the last nine slots. With 2 machine slots there are 38 slots,
            // so the hotbar is 29..37.
            boolean moved = index >= hotbarStart
                    ? this.moveItemStackTo(stack, playerStart, hotbarStart, false)
                    : this.moveItemStackTo(stack, hotbarStart, playerEnd, false);
            if (!moved) {
                return ItemStack.EMPTY;
            }
        }

        // A fully moved stack clears the slot. A partial move only marks it changed.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returning the pre-move copy signals that something moved. EMPTY signals that nothing
        // did.
        return original;
    }

    /** Tries each machine slot that accepts the stack. */
    private boolean moveIntoMachine(ItemStack stack) {
        // The first machine slot whose handler accepts the item and takes any of it wins. Later
        // slots are not tried.
        for (int i = 0; i < machineSlotCount; i++) {
            if (machine.items().isValid(i, ItemResource.of(stack))
                    && this.moveItemStackTo(stack, i, i + 1, false)) {
                return true;
            }
        }
        return false;
    }
}
