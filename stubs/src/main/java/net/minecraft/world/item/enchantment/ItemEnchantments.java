// Stand-in for Minecraft's enchantments component.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntOpenHashMap<>());
    /**
     * Holders resolve through a built-in enchantment registry here, whereas Minecraft's
     * enchantments are data-driven and resolve through the world's registry access.
     */
    public static final Codec<ItemEnchantments> CODEC = Codec.unboundedMap(BuiltInRegistries.ENCHANTMENT.holderByNameCodec(), Codec.intRange(1, 255))
            .xmap(map -> new ItemEnchantments(new Object2IntOpenHashMap<>(map)), e -> new LinkedHashMap<>(e.enchantments));
    /**
     * Each entry is sent as an identifier string and a level, unlike Minecraft, which sends
     * registry ids.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemEnchantments> STREAM_CODEC = StreamCodec.of((buf, e) -> {
        FriendlyByteBuf.writeVarInt(buf, e.enchantments.size());
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : e.enchantments.object2IntEntrySet()) {
            FriendlyByteBuf.writeUtf(buf, entry.getKey().unwrapKey().orElseThrow().identifier().toString());
            FriendlyByteBuf.writeVarInt(buf, entry.getIntValue());
        }
    }, buf -> {
        Object2IntOpenHashMap<Holder<Enchantment>> map = new Object2IntOpenHashMap<>();
        int n = FriendlyByteBuf.readVarInt(buf);
        for (int i = 0; i < n; i++) map.put(BuiltInRegistries.ENCHANTMENT.getOrThrow(net.minecraft.resources.Identifier.parse(FriendlyByteBuf.readUtf(buf))), FriendlyByteBuf.readVarInt(buf));
        return new ItemEnchantments(map);
    });

    final Object2IntOpenHashMap<Holder<Enchantment>> enchantments;

    ItemEnchantments(Object2IntOpenHashMap<Holder<Enchantment>> enchantments) { this.enchantments = enchantments; }

    public int getLevel(Holder<Enchantment> enchantment) { return enchantments.getInt(enchantment); }

    public Set<Holder<Enchantment>> keySet() { return java.util.Collections.unmodifiableSet(enchantments.keySet()); }

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() { return java.util.Collections.unmodifiableSet(enchantments.object2IntEntrySet()); }

    public int size() { return enchantments.size(); }

    public boolean isEmpty() { return enchantments.isEmpty(); }

    @Override public boolean equals(Object o) { return o instanceof ItemEnchantments e && enchantments.equals(e.enchantments); }
    @Override public int hashCode() { return enchantments.hashCode(); }
    @Override public String toString() { return "ItemEnchantments{" + enchantments + "}"; }

    public static class Mutable {
        private final Object2IntOpenHashMap<Holder<Enchantment>> enchantments;

        public Mutable(ItemEnchantments from) { this.enchantments = new Object2IntOpenHashMap<>(from.enchantments); }

        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) enchantments.removeInt(enchantment);
            else enchantments.put(enchantment, Math.min(level, 255));
        }

        public void upgrade(Holder<Enchantment> enchantment, int level) {
            if (level > 0) enchantments.mergeInt(enchantment, Math.min(level, 255), Integer::max);
        }

        public void removeIf(Predicate<Holder<Enchantment>> filter) { enchantments.keySet().removeIf(filter); }

        public int getLevel(Holder<Enchantment> enchantment) { return enchantments.getInt(enchantment); }

        public Set<Holder<Enchantment>> keySet() { return enchantments.keySet(); }

        public ItemEnchantments toImmutable() { return enchantments.isEmpty() ? EMPTY : new ItemEnchantments(new Object2IntOpenHashMap<>(enchantments)); }
    }
}
