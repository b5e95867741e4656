package com.zenrarix.voidrelic.machine;

import com.zenrarix.voidrelic.MachineConfig;
import com.zenrarix.voidrelic.machine.menu.EnchanterMenu;
import com.zenrarix.voidrelic.sound.ModSounds;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.item.ItemResource;

/**
 * The Essence Enchanter.
 *
 * <p>Two inputs and an output. Put an item in the target slot and an
 * <em>enchanted book</em> in the book slot, and the book's applicable
 * enchantments appear on a copy of the target in the output slot, paid for in
 * liquid Essence priced off each enchantment's level and <em>enchanting
 * weight</em>. One target and one book are consumed per application.
 */
public class EssenceEnchanterBlockEntity extends AbstractMachineBlockEntity {
    public static final int SLOT_TARGET = 0;
    public static final int SLOT_BOOK = 1;
    public static final int SLOT_OUTPUT = 2;
    public static final int SLOTS = 3;

    public static MachineConfig.Processing tuning() {
        return MachineConfig.ENCHANTER;
    }

    public static int costPerLevel() {
        return MachineConfig.ENCHANTER_COST_PER_LEVEL.getAsInt();
    }

    /** Paid credits for the job currently running. */
    private int paid;

    public EssenceEnchanterBlockEntity(BlockPos pos, BlockState state) {
        super(ModMachines.ENCHANTER_BE.get(), pos, state, tuning().energy(),
                tuning().tank(), true, SLOTS, EssenceEnchanterBlockEntity::accepts);
    }

    private static boolean accepts(final int slot, final ItemResource resource) {
        if (resource.isEmpty()) return false;
        // The book slot takes only enchanted books, the target slot takes anything else, and the
        // output slot takes nothing.
        if (slot == SLOT_BOOK) return resource.getItem() == Items.ENCHANTED_BOOK;
        // The target is anything that is *not* a book; a book seats only in its slot.
        return slot == SLOT_TARGET && resource.getItem() != Items.ENCHANTED_BOOK;
    }

    /**
     * The essence-paid cost of applying {@code book} to {@code target}, or {@code 0}
     * when nothing would change (no target, no book, not a book, nothing applicable).
     * Sums per enchantment: {@code costPerLevel x resultingLevel / weight}, at least
     * 1 each, so common (high-weight) enchantments cost less than rare ones.
     */
    public static long costOf(final ItemStack target, final ItemStack book) {
        if (target.isEmpty() || book.isEmpty() || book.getItem() != Items.ENCHANTED_BOOK) return 0;

        // For a book these are its stored enchantments; for other items, the applied ones.
        ItemEnchantments offered = EnchantmentHelper.getEnchantmentsForCrafting(book);
        ItemEnchantments existing = EnchantmentHelper.getEnchantmentsForCrafting(target);

        long total = 0;
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : offered.entrySet()) {
            int level = applicableLevel(target, existing, entry.getKey(), entry.getIntValue());
            if (level <= 0) continue;
            total += levelCost(entry.getKey(), level);
        }
        return total;
    }

    /**
     * The level the target would carry after taking {@code offered}, or {@code 0}
     * when it can't take that enchantment at all (can't be enchanted with it,
     * incompatible with a present enchantment, or no level gained).
     */
    private static int applicableLevel(final ItemStack target, final ItemEnchantments existing,
                                       final Holder<Enchantment> enchantment, final int offered) {
        if (!enchantment.value().canEnchant(target)) return 0;
        for (Holder<Enchantment> present : existing.keySet()) {
            // Each offered enchantment is checked only against what the target already carries.
            if (!present.equals(enchantment) && !Enchantment.areCompatible(present, enchantment)) return 0;
        }
        int current = existing.getLevel(enchantment);
        // Equal levels merge up by one; otherwise the higher level wins. Example: existing 2 with
        // offered 2 gives 3; existing 1 with offered 3 gives 3; existing 3 with offered 1 gives 0.
        int result = (current == offered) ? (offered + 1) : Math.max(current, offered);
        // At the cap, a further merge gains nothing: existing 5 with offered 5 and max 5 gives 0.
        result = Math.min(result, enchantment.value().definition().maxLevel());
        return result > current ? result : 0;
    }

    /**
     * Credits for bringing an enchantment to {@code level}: priced off
     * {@code costPerLevel} and the enchantment's weight, floored at 1.
     */
    private static long levelCost(final Holder<Enchantment> enchantment, final int level) {
        // Clamping the weight to at least 1 prevents division by zero.
        int weight = Math.max(1, enchantment.value().definition().weight());
        // Multiplied as long before the floor division. Example: 100 per level at level 3 costs 30
        // with weight 10 and 300 with weight 1.
        return Math.max(1L, (long) costPerLevel() * level / weight);
    }

    /** Credits the current target+book pairing would take. */
    public long currentCost() {
        return costOf(items.stack(SLOT_TARGET), items.stack(SLOT_BOOK));
    }

    @Override
    protected boolean isSpent(final int slot, final ItemResource resource) {
        // A target counts as spent once the current book has nothing left to add to it.
        if (slot == SLOT_TARGET && !resource.isEmpty()) {
            ItemStack book = items.stack(SLOT_BOOK);
            // With no book present, a target is never reported spent.
            return !book.isEmpty() && costOf(resource.toStack(1), book) <= 0;
        }
        return false;
    }

    @Override
    public int[] extractableSlots() {
        return new int[]{SLOT_OUTPUT};
    }

    @Override
    protected boolean drawsFromNeighbours() {
        return true;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state,
                                  EssenceEnchanterBlockEntity machine) {
        ItemStack target = machine.items.stack(SLOT_TARGET);
        ItemStack book = machine.items.stack(SLOT_BOOK);
        long cost = costOf(target, book);
        // The output must be empty because every application writes a fresh single-item stack
        // there.
        boolean slotFree = cost > 0 && machine.items.stack(SLOT_OUTPUT).isEmpty();
        int instalment = slotFree
                ? machine.instalmentFor(cost, machine.paid, tuning().ticks()) : 0;
        // A job can proceed on a tick that pays something, or once the cost is fully covered.
        boolean funded = slotFree && (instalment > 0 || machine.paid >= cost);
        boolean working = false;

        if (funded && machine.consumeEnergy(tuning().rf())) {
            working = true;
            if (machine.progressTotal != tuning().ticks()) {
                machine.progressTotal = tuning().ticks();
                machine.progress = 0;
            }

            if (machine.paid < cost) machine.paid += machine.tank.drain(instalment);
            machine.progress++;

            // Time and payment must both be complete. The branch below holds the bar until the
            // payment is.
            if (machine.progress >= machine.progressTotal && machine.paid >= cost) {
                machine.apply(target, book);
                machine.progress = 0;
                machine.progressTotal = 0;
                machine.paid = 0;
            } else if (machine.progress >= machine.progressTotal) {
                // Payment still in flight: hold the bar one tick short of full.
                machine.progress = machine.progressTotal - 1;
            }
            machine.setChanged();
        } else if (!slotFree) {
            if (machine.paid > 0) machine.paid -= machine.tank.fill(machine.paid);
            machine.abortJob();
        }

        ModMachines.updateLit(level, pos, state, working);
    }

    @Override
    protected void saveAdditional(final ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("paid", paid);
    }

    @Override
    protected void loadAdditional(final ValueInput input) {
        super.loadAdditional(input);
        paid = input.getIntOr("paid", 0);
    }

    /**
     * Produces the enchanted copy into the output, then consumes one of the
     * target and one of the book.
     */
    private void apply(final ItemStack target, final ItemStack book) {
        // Levels are recomputed with the same rules as costOf, so what is applied matches what was
        // charged.
        ItemStack result = target.copy();
        result.setCount(1);

        ItemEnchantments offered = EnchantmentHelper.getEnchantmentsForCrafting(book);
        ItemEnchantments existing = EnchantmentHelper.getEnchantmentsForCrafting(target);
        EnchantmentHelper.updateEnchantments(result, mutable -> {
            for (Object2IntMap.Entry<Holder<Enchantment>> entry : offered.entrySet()) {
                int level = applicableLevel(target, existing, entry.getKey(), entry.getIntValue());
                if (level > 0) mutable.set(entry.getKey(), level);
            }
        });

        items.setStack(SLOT_OUTPUT, result);
        // The output is written before the target and book are consumed.
        items.shrink(SLOT_TARGET, 1);
        items.shrink(SLOT_BOOK, 1);
    }

    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new EnchanterMenu(containerId, inventory, this);
    }

    @Override
    public SoundEvent workingSound() {
        return ModSounds.MACHINE_CHIME.get();
    }
}
