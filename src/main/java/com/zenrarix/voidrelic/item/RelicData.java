package com.zenrarix.voidrelic.item;

import com.zenrarix.voidrelic.Config;
import com.zenrarix.voidrelic.ModDataComponents;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Tier, energy, essence and target helpers for a Void Relic stack. */
public final class RelicData {

    private RelicData() {}

    public static RelicTier tier(ItemStack stack) {
        // A missing tier component reads as 0 (DORMANT). byIndex clamps out-of-range values.
        return RelicTier.byIndex(stack.getOrDefault(ModDataComponents.TIER.get(), 0));
    }

    public static void setTier(ItemStack stack, RelicTier tier) {
        // The tier must be written before clamping, because setEnergy clamps against
        // energyCapacity(stack), which reads this new tier.
        stack.set(ModDataComponents.TIER.get(), tier.index());
        // A new, smaller reservoir clamps what is already stored.
        int capacity = tier.energyCapacity();
        if (energy(stack) > capacity) {
            setEnergy(stack, capacity);
        }
    }

    /** Advance one tier, honouring the configured cap. */
    public static RelicTier advanceTier(ItemStack stack) {
        RelicTier next = tier(stack).next();
        // Over the configured cap, the current tier is returned unchanged and nothing is written.
        // At the top tier, next() is the same tier, so it is rewritten as is.
        if (next.index() > Config.MAX_TIER.get().intValue()) {
            return tier(stack);
        }
        setTier(stack, next);
        return next;
    }

    /** Whether another tier is available. */
    public static boolean canAdvance(ItemStack stack) {
        RelicTier current = tier(stack);
        return !current.isMax() && current.index() < Config.MAX_TIER.get().intValue();
    }

    /** Energy currently stored; zero when the component is absent. */
    public static int energy(ItemStack stack) {
        // Negative stored values read as zero.
        return Math.max(0, stack.getOrDefault(ModDataComponents.ENERGY.get(), 0));
    }

    /** The capacity the relic's current tier allows. */
    public static int energyCapacity(ItemStack stack) {
        return tier(stack).energyCapacity();
    }

    /** Store {@code amount}, clamped to the tier's capacity and at least zero. */
    public static void setEnergy(ItemStack stack, int amount) {
        // For example, 1,500,000 at a 1,000,000 capacity stores 1,000,000. The stack is left
        // untouched when the value would not change.
        int clamped = Math.max(0, Math.min(amount, energyCapacity(stack)));
        if (clamped != energy(stack)) {
            stack.set(ModDataComponents.ENERGY.get(), clamped);
        }
    }

    /** Clamp stored energy down to the tier capacity. Returns true on change. */
    public static boolean clampEnergy(ItemStack stack) {
        int capacity = energyCapacity(stack);
        if (energy(stack) <= capacity) {
            return false;
        }
        setEnergy(stack, capacity);
        return true;
    }

    /** Spend energy for a consumer; false when the reserve cannot cover it. */
    public static boolean consumeEnergy(ItemStack stack, int amount) {
        // A non-positive demand costs nothing and always succeeds.
        if (amount <= 0) {
            return true;
        }
        int stored = energy(stack);
        // All or nothing: an underfunded demand spends nothing.
        if (stored < amount) {
            return false;
        }
        setEnergy(stack, stored - amount);
        return true;
    }

    /** Charge as much energy as the reserve can hold, returning accepted energy. */
    public static int chargeEnergy(ItemStack stack, int amount) {
        if (amount <= 0) {
            return 0;
        }
        int stored = energy(stack);
        // For example, capacity 1,000,000, stored 900,000 and amount 250,000 accepts 100,000. If
        // stored is already over capacity, this goes negative and nothing is accepted.
        int accepted = Math.min(amount, energyCapacity(stack) - stored);
        if (accepted <= 0) {
            return 0;
        }
        setEnergy(stack, stored + accepted);
        return accepted;
    }

    /** Whether the relic can fully cover an energy demand. */
    public static boolean hasEnergy(ItemStack stack, int amount) {
        return amount <= 0 || energy(stack) >= amount;
    }

    /** Essence Pricetag units accumulated for transmutations. */
    public static long essence(ItemStack stack) {
        // Negative stored values read as zero.
        return Math.max(0L, stack.getOrDefault(ModDataComponents.ESSENCE.get(), 0L));
    }

    /** Store an essence total, clamped at zero. */
    public static void setEssence(ItemStack stack, long amount) {
        long clamped = Math.max(0L, amount);
        if (clamped != essence(stack)) {
            stack.set(ModDataComponents.ESSENCE.get(), clamped);
        }
    }

    /** Add a positive amount to the stored essence. */
    public static void addEssence(ItemStack stack, long amount) {
        if (amount > 0L) {
            setEssence(stack, essence(stack) + amount);
        }
    }

    /** Essence Pricetag units one conversion of an item worth {@code value} costs. */
    public static long transmutationCost(long value) {
        return transmutationCost(value, Config.TRANSMUTATION_MARKUP.get().doubleValue());
    }

    /** As {@link #transmutationCost(long)}, with an explicit markup rate
     *  instead of the configured one. */
    public static long transmutationCost(long value, double markup) {
        if (value <= 0L) {
            return 0L;
        }
        // Rounds up: value 10 at markup 1.25 is 12.5, which costs 13. A positive value costs at
        // least 1 even at a zero or negative markup, and huge products saturate at Long.MAX_VALUE.
        double cost = Math.ceil((double) value * markup);
        return cost >= (double) Long.MAX_VALUE ? Long.MAX_VALUE : Math.max(1L, (long) cost);
    }

    /** The most of the given item the stored essence converts: spends it, and
     *  reports how many. */
    public static int buy(ItemStack stack, long value, int wanted, double markup) {
        long unit = transmutationCost(value, markup);
        if (unit <= 0L || wanted <= 0) {
            return 0;
        }
        // A unit whose price alone exceeds the whole stored total is
        // refused here: purchases start at one.
        int count = (int) Math.min((long) wanted, essence(stack) / unit);
        return count > 0 && spendEssence(stack, unit * count) ? count : 0;
    }

    /** Spend essence for a transmutation; false when underfunded. */
    public static boolean spendEssence(ItemStack stack, long amount) {
        if (amount <= 0L) {
            return true;
        }
        long stored = essence(stack);
        if (stored < amount) {
            return false;
        }
        setEssence(stack, stored - amount);
        return true;
    }

    /** Target item id; cobblestone when unset. */
    public static Identifier target(ItemStack stack) {
        Identifier stored = stack.get(ModDataComponents.TARGET.get());
        // An unset target reads as minecraft:cobblestone.
        return stored != null ? stored : Identifier.withDefaultNamespace("cobblestone");
    }

    /** Persist the target item id. */
    public static void setTarget(ItemStack stack, Identifier target) {
        stack.set(ModDataComponents.TARGET.get(), target);
    }

    /** Resolved target item; an unknown or air target falls back to cobblestone. */
    public static Item targetItem(ItemStack stack) {
        Item item = BuiltInRegistries.ITEM.getValue(target(stack));
        // Both a null result and air fall back to cobblestone.
        return item != null && item != Items.AIR ? item : Items.COBBLESTONE;
    }

    public static boolean isConverting(ItemStack stack) {
        return stack.getOrDefault(ModDataComponents.CONVERTING.get(), Boolean.FALSE);
    }

    public static void setConverting(ItemStack stack, boolean converting) {
        // Written only on change, so an unchanged flag leaves the stack's components as they were.
        if (isConverting(stack) != converting) {
            stack.set(ModDataComponents.CONVERTING.get(), converting);
        }
    }
}
