// Stand-in for Minecraft's container contents component.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    public static final Codec<ItemContainerContents> CODEC = Codec.of(ItemContainerContents::encode, ItemContainerContents::decode);
    /**
     * Writes and reads any number of stacks; vanilla caps the list at 256.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemContainerContents> STREAM_CODEC = StreamCodec.of((buf, c) -> {
        FriendlyByteBuf.writeVarInt(buf, c.items.size());
        for (ItemStack stack : c.items) ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stack);
    }, buf -> {
        int n = FriendlyByteBuf.readVarInt(buf);
        List<ItemStack> items = new ArrayList<>(n);
        for (int i = 0; i < n; i++) items.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
        return new ItemContainerContents(items);
    });

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) { this.items = items; }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        int size = items.size();
        while (size > 0 && items.get(size - 1).isEmpty()) size--;
        if (size == 0) return EMPTY;
        List<ItemStack> copies = new ArrayList<>(size);
        for (int i = 0; i < size; i++) copies.add(items.get(i).copy());
        return new ItemContainerContents(copies);
    }

    public void copyInto(NonNullList<ItemStack> into) {
        for (int i = 0; i < into.size(); i++) into.set(i, i < items.size() ? items.get(i).copy() : ItemStack.EMPTY);
    }

    public ItemStack copyOne() { return items.isEmpty() ? ItemStack.EMPTY : items.get(0).copy(); }

    public Stream<ItemStack> stream() { return allItemsCopyStream(); }

    public Stream<ItemStack> allItemsCopyStream() { return items.stream().map(ItemStack::copy); }

    public Stream<ItemStack> nonEmptyItemCopyStream() { return items.stream().filter(s -> !s.isEmpty()).map(ItemStack::copy); }

    public Iterable<ItemStack> nonEmptyItems() { return items.stream().filter(s -> !s.isEmpty()).toList(); }

    @Override public boolean equals(Object o) {
        if (!(o instanceof ItemContainerContents other) || other.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) if (!ItemStack.matches(items.get(i), other.items.get(i))) return false;
        return true;
    }

    @Override public int hashCode() {
        int h = 0;
        for (ItemStack s : items) h = 31 * h + (s.isEmpty() ? 0 : s.getItem().hashCode() * 31 + s.getCount());
        return h;
    }

    private static Object encode(ItemContainerContents contents) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < contents.items.size(); i++) {
            ItemStack stack = contents.items.get(i);
            if (stack.isEmpty()) continue;
            Map<String, Object> slot = new LinkedHashMap<>();
            slot.put("slot", i);
            slot.put("item", ItemStack.CODEC.encodeJava(stack));
            out.add(slot);
        }
        return out;
    }

    private static DataResult<ItemContainerContents> decode(Object raw) {
        if (!(raw instanceof List<?> list)) return DataResult.error(() -> "Not a container list: " + raw);
        List<ItemStack> items = new ArrayList<>();
        for (Object o : list) {
            if (!(o instanceof Map<?, ?> slot) || !(slot.get("slot") instanceof Number n)) return DataResult.error(() -> "Bad container slot: " + o);
            DataResult<ItemStack> stack = ItemStack.CODEC.decodeJava(slot.get("item"));
            if (stack.isError()) return DataResult.error(() -> stack.error().get().message());
            while (items.size() <= n.intValue()) items.add(ItemStack.EMPTY);
            items.set(n.intValue(), stack.getOrThrow());
        }
        return DataResult.success(items.isEmpty() ? EMPTY : new ItemContainerContents(items));
    }
}
