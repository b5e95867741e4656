package com.zenrarix.voidrelic.item;

import com.zenrarix.pricetag.Pricetag;
import com.zenrarix.voidrelic.attachment.ModAttachments;
import com.zenrarix.voidrelic.particle.VoidEffects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.attachment.AttachmentType;

/**
 * What a player may lawfully transmute: every priced item in the world has to
 * be seen before it can be made.
 *
 * <p>Known items are kept in the {@link ModAttachments#DISCOVERED} attachment.
 * A cached set lives beside it so {@link #knows} is a plain set lookup; the
 * cache rebuilds whenever the attachment's size no longer matches.</p>
 */
public final class PlayerDiscovery {

    /** uuid -&gt; cached discovered set, mirrored from the attachment. */
    private static final Map<UUID, Set<Identifier>> CACHE = new ConcurrentHashMap<>();

    // Dedupe concurrent discoveries: per-player last-chime gametime.
    private static final Map<UUID, Long> LAST_CHIME = new ConcurrentHashMap<>();
    /**
     * Measured in game ticks. If the last chime was at tick 100, a chime at 115 is skipped and one
     * at 120 plays.
     */
    private static final long CHIME_COOLDOWN = 20L;

    private PlayerDiscovery() {}

    /** The persistent, immutable list of discovered ids. */
    public static List<Identifier> discovered(Player player) {
        return player.getData(ModAttachments.DISCOVERED.get());
    }

    /** Discovered ids as a set, in the order they were learned. */
    private static Set<Identifier> cached(Player player) {
        // Validity is decided by the list's size: discoveries only ever append,
        // so an unchanged size is an unchanged set.
        List<Identifier> stored = discovered(player);
        Set<Identifier> set = CACHE.get(player.getUUID());
        // The set returned here is the live cache. Callers add to it first and then write a copy
        // of it to the attachment, so both sizes agree afterward.
        if (set == null || set.size() != stored.size()) {
            set = new LinkedHashSet<>(stored);
            CACHE.put(player.getUUID(), set);
        }
        return set;
    }

    /** Drop the player's cached dedupe state. */
    public static void forget(Player player) {
        // Entries in both maps are keyed by UUID and are removed only here.
        CACHE.remove(player.getUUID());
        LAST_CHIME.remove(player.getUUID());
    }

    /** Whether the player has discovered the given item. */
    public static boolean knows(Player player, Identifier id) {
        return cached(player).contains(id);
    }

    /** Record an item the player has acquired; idempotent. Returns whether it
     *  was new. */
    public static boolean discover(Player player, Item item) {
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        return id != null && discover(player, id);
    }

    /** Record a discovered id; idempotent. Returns whether it was new. */
    public static boolean discover(Player player, Identifier id) {
        Set<Identifier> set = cached(player);
        // Adding to the cached set before persisting is what keeps the size check in cached()
        // valid.
        if (!set.add(id)) {
            return false;
        }
        // The copy keeps the LinkedHashSet's learning order.
        player.setData(ModAttachments.DISCOVERED.get(), List.copyOf(set));
        return true;
    }

    /** Record a batch; writes the attachment once. Returns the count newly
     *  learned. */
    public static int discoverAll(Player player, Collection<Item> items) {
        // Duplicates within items are counted once, and items without a registry key are skipped.
        Set<Identifier> set = cached(player);
        int before = set.size();
        for (Item item : items) {
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            if (id != null) {
                set.add(id);
            }
        }
        // With nothing new, the attachment is not rewritten.
        if (set.size() == before) {
            return 0;
        }
        player.setData(ModAttachments.DISCOVERED.get(), List.copyOf(set));
        return set.size() - before;
    }

    /** Absorb priced items already held in the inventory; a single write, chimed once. */
    public static void learnFromInventory(Player player) {
        // known is the cached set itself. Adding to it during the scan stops a second stack of the
        // same item from being reported twice.
        Set<Identifier> known = cached(player);
        List<Identifier> found = null;
        int size = player.getInventory().getContainerSize();
        for (int slot = 0; slot < size; slot++) {
            Identifier id = discoverable(player.getInventory().getItem(slot), known);
            if (id != null) {
                if (found == null) {
                    // Allocated only once something new turns up. Beyond that, found serves only
                    // as a flag that a write is needed.
                    found = new ArrayList<>(4);
                }
                found.add(id);
                known.add(id);
            }
        }
        if (found != null) {
            player.setData(ModAttachments.DISCOVERED.get(), List.copyOf(known));
            // The chime plays at most once per scan, and announce rate-limits it further.
            announce(player);
        }
    }

    private static void announce(Player player) {
        // No chime when the player is not in a server level.
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        long now = level.getGameTime();
        Long last = LAST_CHIME.get(player.getUUID());
        if (last != null && now - last < CHIME_COOLDOWN) {
            return;
        }
        // The timestamp moves only when a chime actually plays.
        LAST_CHIME.put(player.getUUID(), now);
        VoidEffects.discover(level, player);
    }

    /** The id an unknown priced stack would discover, or null. */
    private static Identifier discoverable(ItemStack stack, Set<Identifier> known) {
        if (stack.isEmpty()) {
            return null;
        }
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null || known.contains(id)) {
            return null;
        }
        // Only items with a positive Pricetag value count; zero or negative never discovers.
        return Pricetag.valueOf(stack.getItem()) > 0L ? id : null;
    }
}
