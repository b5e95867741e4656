// Stand-in for AE2's item key: an item with its component changes.
package appeng.api.stacks;

import java.util.Objects;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import org.jspecify.annotations.Nullable;

public final class AEItemKey extends AEKey {
    private final Item item;
    private final DataComponentPatch components;

    private AEItemKey(Item item, DataComponentPatch components) {
        this.item = item;
        this.components = components;
    }

    /** Null for air, as for an empty stack. */
    public static @Nullable AEItemKey of(ItemLike item) { return of(new ItemStack(item)); }

    public static @Nullable AEItemKey of(ItemStack stack) {
        return stack.isEmpty() ? null : new AEItemKey(stack.getItem(), stack.getComponentsPatch());
    }

    public Item getItem() { return item; }

    @Override public boolean equals(Object o) { return o instanceof AEItemKey k && k.item == item && k.components.equals(components); }
    @Override public int hashCode() { return Objects.hash(item, components); }
}
