/*
 * Packs loose item stacks into cluster items and unpacks them on use. pack merges matching items,
 * splits each kind into full stacks and stores up to CAPACITY of those stacks in each cluster's
 * container component. use hands every stored stack to the player and consumes one cluster. The
 * tooltip lists the first few stored stacks and the total item count.
 */
package com.zenrarix.voidrelic.item.gear;

import com.zenrarix.voidrelic.VoidRelic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/**
 * A bundle of items packed into one stack; using it gives the contents back.
 *
 * <p>Capacity counts full stacks, not item types: identical items are merged and
 * split into stacks of their maximum size before they are packed.</p>
 */
public class MatterClusterItem extends Item {

    /** Stacks a single cluster holds. */
    public static final int CAPACITY = 64;

    /** Tooltip lines listed before the rest collapse into a count. */
    private static final int TOOLTIP_LINES = 6;

    public MatterClusterItem(Properties properties) {
        super(properties);
    }

    /** Packs a collection of loose items into a list of clusters. */
    public static List<ItemStack> pack(List<ItemStack> loose) {
        // Merge identical items first, so capacity measures full stacks.
        Map<ItemStack, Integer> patterns = new LinkedHashMap<>();
        // Empty stacks are skipped, and an empty or all-empty input returns an empty list.
        // Matching keys are found by a linear scan with isSameItemSameComponents, not by a map
        // lookup, so the map only keeps the first-seen order.
        for (ItemStack stack : loose) {
            if (stack.isEmpty()) continue;
            ItemStack key = patterns.keySet().stream()
                    .filter(existing -> ItemStack.isSameItemSameComponents(existing, stack))
                    .findFirst().orElse(null);
            if (key == null) {
                // The key is a one-item copy, so the map holds none of the caller's stacks. The
                // counts are kept separately in the map values.
                patterns.put(stack.copyWithCount(1), stack.getCount());
            } else {
                patterns.merge(key, stack.getCount(), Integer::sum);
            }
        }
        List<ItemStack> contents = new ArrayList<>();
        for (var entry : patterns.entrySet()) {
            int left = entry.getValue();
            // A floor of 1 keeps the loop below moving even if a max stack size of zero is
            // reported.
            int max = Math.max(1, entry.getKey().getMaxStackSize());
            // Splits the merged count into full stacks and a remainder. For example, 150 items
            // with a max of 64 give stacks of 64, 64 and 22.
            while (left > 0) {
                int batch = Math.min(left, max);
                contents.add(entry.getKey().copyWithCount(batch));
                left -= batch;
            }
        }
        List<ItemStack> clusters = new ArrayList<>();
        // Each cluster holds at most CAPACITY stacks. For example, 130 stacks give three clusters
        // holding 64, 64 and 2.
        for (int i = 0; i < contents.size(); i += CAPACITY) {
            ItemStack cluster = new ItemStack(VoidRelic.MATTER_CLUSTER.get());
            cluster.set(DataComponents.CONTAINER,
                    ItemContainerContents.fromItems(contents.subList(i, Math.min(i + CAPACITY, contents.size()))));
            clusters.add(cluster);
        }
        return clusters;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack cluster = player.getItemInHand(hand);
        ItemContainerContents contents = cluster.get(DataComponents.CONTAINER);
        // Without a container nothing happens. On the client it returns success without moving
        // items, so only the server gives out contents and shrinks the stack.
        if (contents == null || level.isClientSide()) return InteractionResult.SUCCESS;

        contents.nonEmptyItemCopyStream().forEach(stored -> {
            ItemStack out = stored.copy();
            // Whatever does not fit in the inventory is dropped at the player instead of being
            // lost.
            if (!player.getInventory().add(out)) player.drop(out, false);
        });
        // Only one cluster is used up, even when several are stacked in the hand.
        cluster.shrink(1);
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> lines, TooltipFlag flag) {
        ItemContainerContents contents = stack.get(DataComponents.CONTAINER);
        if (contents == null) return;
        List<ItemStack> all = contents.nonEmptyItemCopyStream().toList();
        // The total counts items, not stacks. Two stacks of 64 and 22 give 86.
        int total = all.stream().mapToInt(ItemStack::getCount).sum();
        lines.accept(Component.translatable("item.voidrelic.matter_cluster.total", total).withStyle(ChatFormatting.GRAY));
        for (int i = 0; i < Math.min(TOOLTIP_LINES, all.size()); i++) {
            ItemStack entry = all.get(i);
            lines.accept(Component.literal("  " + entry.getCount() + "x ").append(entry.getHoverName())
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
        // The remaining stacks collapse into one count line. With 10 stored stacks, 6 are listed
        // and the line reports 4 more.
        if (all.size() > TOOLTIP_LINES) {
            lines.accept(Component.translatable("item.voidrelic.matter_cluster.more", all.size() - TOOLTIP_LINES)
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
        lines.accept(Component.translatable("item.voidrelic.matter_cluster.hint").withStyle(ChatFormatting.DARK_GRAY));
    }
}
