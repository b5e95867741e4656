// Stand-in for Curios' per-entity inventory of curio slots.
package top.theillusivec4.curios.api.type.capability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;

public class ICuriosItemHandler {
    private final LivingEntity wearer;
    private final Map<String, ItemStack[]> slots = new LinkedHashMap<>();

    public ICuriosItemHandler(LivingEntity wearer) { this.wearer = wearer; }

    public LivingEntity getWearer() { return wearer; }

    public void addSlots(String identifier, int amount) {
        ItemStack[] old = slots.getOrDefault(identifier, new ItemStack[0]);
        ItemStack[] grown = new ItemStack[Math.max(0, old.length + amount)];
        for (int i = 0; i < grown.length; i++) grown[i] = i < old.length ? old[i] : ItemStack.EMPTY;
        slots.put(identifier, grown);
    }

    /**
     * Gives read-only lists of stacks per slot identifier, whereas Curios maps each identifier to
     * a stacks handler object.
     */
    public Map<String, List<ItemStack>> getCurios() {
        Map<String, List<ItemStack>> view = new LinkedHashMap<>();
        slots.forEach((id, stacks) -> view.put(id, Collections.unmodifiableList(List.of(stacks))));
        return view;
    }

    public int getSlots(String identifier) {
        ItemStack[] stacks = slots.get(identifier);
        return stacks == null ? 0 : stacks.length;
    }

    public ItemStack getStackInSlot(String identifier, int index) {
        ItemStack[] stacks = slots.get(identifier);
        return stacks == null || index < 0 || index >= stacks.length ? ItemStack.EMPTY : stacks[index];
    }

    /**
     * Fires the unequip and equip hooks at once on set, whereas Curios calls them when its entity
     * tick notices that a worn stack changed.
     */
    public void setEquippedCurio(String identifier, int index, ItemStack stack) {
        ItemStack[] stacks = slots.get(identifier);
        if (stacks == null || index < 0 || index >= stacks.length) {
            throw new IllegalArgumentException("No curio slot " + identifier + "#" + index);
        }
        ItemStack previous = stacks[index];
        stacks[index] = stack;
        SlotContext context = new SlotContext(identifier, wearer, index, false, true);
        if (!previous.isEmpty() && previous.getItem() instanceof ICurioItem curio && !ItemStack.isSameItem(previous, stack)) {
            curio.onUnequip(context, stack, previous);
        }
        if (!stack.isEmpty() && stack.getItem() instanceof ICurioItem curio && !ItemStack.isSameItem(previous, stack)) {
            curio.onEquip(context, previous, stack);
        }
    }

    public Optional<SlotResult> findFirstCurio(Item item) {
        return findFirstCurio(stack -> stack.is(item));
    }

    public Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) {
        List<SlotResult> found = findCurios(filter);
        return found.isEmpty() ? Optional.empty() : Optional.of(found.get(0));
    }

    public List<SlotResult> findCurios(Item item) {
        return findCurios(stack -> stack.is(item));
    }

    public List<SlotResult> findCurios(Predicate<ItemStack> filter) {
        List<SlotResult> found = new ArrayList<>();
        slots.forEach((id, stacks) -> {
            for (int i = 0; i < stacks.length; i++) {
                if (!stacks[i].isEmpty() && filter.test(stacks[i])) {
                    // Contexts here are always non-cosmetic and visible, whereas Curios reflects
                    // the slot's actual cosmetic and render-toggle state.
                    found.add(new SlotResult(new SlotContext(id, wearer, i, false, true), stacks[i]));
                }
            }
        });
        return found;
    }

    public boolean isEquipped(Item item) { return findFirstCurio(item).isPresent(); }

    public void tick() {
        for (SlotResult worn : findCurios(stack -> stack.getItem() instanceof ICurioItem)) {
            ((ICurioItem) worn.stack().getItem()).curioTick(worn.slotContext(), worn.stack());
        }
    }
}
