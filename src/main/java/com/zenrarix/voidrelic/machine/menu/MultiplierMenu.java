/*
 * Menu for the ore multiplier, with an input slot and an output slot above the player inventory.
 * The base menu's extra data slot carries the multiplier's current cost.
 */
package com.zenrarix.voidrelic.machine.menu;

import com.zenrarix.voidrelic.machine.ModMachines;
import com.zenrarix.voidrelic.machine.OreMultiplierBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/**
 * Multiplier menu — one input slot, one output slot; the extra data slot
 * carries the current cost.
 */
public class MultiplierMenu extends MachineMenu {

    public static final int INPUT_X = 44;
    public static final int INPUT_Y = 24;
    public static final int OUTPUT_X = 116;
    public static final int OUTPUT_Y = 24;

    private final OreMultiplierBlockEntity multiplier;

    public MultiplierMenu(int containerId, Inventory inventory, OreMultiplierBlockEntity multiplier) {
        // The count 2 must match the slots added in addMachineSlots, because shift-clicking treats
        // every slot below it as a machine slot.
        super(ModMachines.MULTIPLIER_MENU.get(), containerId, inventory, multiplier, 2);
        this.multiplier = multiplier;
    }

    public MultiplierMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        this(containerId, inventory, ModMachines.lookup(inventory, buf, OreMultiplierBlockEntity.class));
    }

    @Override
    protected void addMachineSlots() {
        // Handler index 0 is the input and index 1 is the output.
        addMachineSlot(0, INPUT_X, INPUT_Y);
        addMachineSlot(1, OUTPUT_X, OUTPUT_Y);
    }

    public OreMultiplierBlockEntity.Grade grade() {
        return multiplier.grade();
    }

    @Override
    protected int serverExtra() {
        // The cost is capped before narrowing, so a cost of 3,000,000,000 syncs as 2,147,483,647
        // rather than overflowing.
        return (int) Math.min(Integer.MAX_VALUE, multiplier.currentCost());
    }

    /** Current cost (client-side data read). */
    public int cost() {
        return extra();
    }
}
