package com.zenrarix.voidrelic.machine.menu;

import com.zenrarix.voidrelic.machine.EssenceNexusBlockEntity;
import com.zenrarix.voidrelic.machine.ModMachines;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

/**
 * Nexus menu — no item slots. Button ids: toggle = index,
 * forget = 1M + index, reserve = 2M + percent. The extra data slot carries
 * the spendable essence.
 */
public class NexusMenu extends MachineMenu {

    /**
     * Id ranges: toggle 0..999,999, forget 1,000,000..1,999,999, reserve 2,000,000..2,000,100. An
     * index of 1,000,000 or more would spill into the next range.
     */
    private static final int TOGGLE_BASE = 0;
    private static final int FORGET_BASE = 1_000_000;
    private static final int RESERVE_BASE = 2_000_000;
    private static final int RESERVE_STEPS = 100;

    private final EssenceNexusBlockEntity nexus;

    public NexusMenu(int containerId, Inventory inventory, EssenceNexusBlockEntity nexus) {
        // No machine slots. The panel height is HEIGHT + 36 = 222, the same as TALL_HEIGHT, so the
        // player grid starts at y 140.
        super(ModMachines.NEXUS_MENU.get(), containerId, inventory, nexus, 0, TALL_HEIGHT);
        this.nexus = nexus;
    }

    public NexusMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        this(containerId, inventory, ModMachines.lookup(inventory, buf, EssenceNexusBlockEntity.class));
    }

    @Override
    protected void addMachineSlots() {
        // No slots.
    }

    @Override
    protected int serverExtra() {
        return nexus.spendable();
    }

    /** Spendable essence (client-side data read). */
    public int spendable() {
        return extra();
    }

    /** Items the Nexus knows; indices match the toggle and forget button ids. */
    public List<Item> knownItems() {
        return nexus.knownItems();
    }

    public boolean isHidden(Item item) {
        return nexus.isHidden(item);
    }

    /** Reserved essence amount. */
    public int reserve() {
        return nexus.reserve();
    }

    /** Button id for toggling the item at {@code index} in {@link #knownItems()}. */
    public static int toggleButton(int index) {
        return TOGGLE_BASE + index;
    }

    /** Button id for un-learning the item at {@code index} in {@link #knownItems()}. */
    public static int forgetButton(int index) {
        return FORGET_BASE + index;
    }

    /** Button id for reserving {@code fraction} of the Nexus capacity. */
    public static int reserveButton(float fraction) {
        // Example: fraction 0.25 rounds to step 25, giving id 2,000,025. Fractions outside 0..1
        // clamp to steps 0..100.
        return RESERVE_BASE + Math.clamp(Math.round(fraction * RESERVE_STEPS), 0, RESERVE_STEPS);
    }

    @Override
    public boolean clickMenuButton(Player player, int buttonId) {
        if (buttonId < 0) {
            // Negative ids are the base menu's mute and power toggles.
            return super.clickMenuButton(player, buttonId);
        }
        if (!stillValid(player)) {
            return false;
        }
        // Checked first because every reserve id is also at least FORGET_BASE.
        if (buttonId >= RESERVE_BASE) {
            int step = Math.clamp(buttonId - RESERVE_BASE, 0, RESERVE_STEPS);
            // Multiplied in long before dividing so a large capacity cannot overflow. Example:
            // capacity 64,000 at step 25 reserves 16,000.
            nexus.setReserve((int) ((long) nexus.tank().capacity() * step / RESERVE_STEPS));
            return true;
        }
        boolean forget = buttonId >= FORGET_BASE;
        int index = forget ? buttonId - FORGET_BASE : buttonId - TOGGLE_BASE;
        var known = nexus.knownItems();
        // The index is checked against the server's current list. An index past its end changes
        // nothing and returns false.
        if (index < 0 || index >= known.size()) {
            return false;
        }
        var item = known.get(index);
        if (forget) {
            nexus.forget(item);
        } else {
            nexus.setHidden(item, !nexus.isHidden(item));
        }
        return true;
    }
}
