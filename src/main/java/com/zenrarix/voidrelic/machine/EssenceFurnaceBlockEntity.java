/*
 * Smelts the input slot one item at a time, paying with energy and essence instead of fuel. Each
 * server tick looks up the result with a cached smelting check. Only when the output slot can take
 * that result and the tank holds one item's essence does it pay the configured energy and advance
 * progress. When progress reaches the configured tick count, it drains the essence, removes one
 * input and merges the result into the output. A tick that cannot run while a job is open aborts
 * the job, and the lit state follows whether progress advanced.
 */
package com.zenrarix.voidrelic.machine;

import com.zenrarix.voidrelic.MachineConfig;
import com.zenrarix.voidrelic.machine.menu.FurnaceMenu;
import com.zenrarix.voidrelic.sound.ModSounds;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.transfer.item.ItemResource;

/**
 * Smelts any item with a smelting recipe, paying with stored energy and essence instead of fuel.
 * Two slots: one input, one output.
 */
public class EssenceFurnaceBlockEntity extends AbstractMachineBlockEntity {

    public static final int SLOT_INPUT = 0;
    public static final int SLOT_OUTPUT = 1;
    public static final int SLOTS = 2;

    public static MachineConfig.Processing tuning() { return MachineConfig.FURNACE; }
    public static int essencePerItem() { return MachineConfig.FURNACE_ESSENCE_PER_ITEM.getAsInt(); }

    /**
     * One check per furnace, so consecutive lookups for the same input can reuse the last matched
     * recipe.
     */
    private final RecipeManager.CachedCheck<SingleRecipeInput, SmeltingRecipe> check =
            RecipeManager.createCheck(RecipeType.SMELTING);

    public EssenceFurnaceBlockEntity(BlockPos pos, BlockState state) {
        // Energy and tank sizes come from the furnace tuning; the slot filter admits only
        // non-empty resources into slot 0, so nothing can be inserted into the output.
        super(ModMachines.FURNACE_BE.get(), pos, state, tuning().energy(), tuning().tank(),
                true, SLOTS, (slot, resource) -> slot == SLOT_INPUT && !resource.isEmpty());
    }

    /**
     * Both an empty input and an input with no smelting recipe yield EMPTY, which the tick reads
     * as nothing to do; the result is one recipe output regardless of the input count.
     */
    private ItemStack resultFor(ServerLevel level, ItemStack input) {
        if (input.isEmpty()) return ItemStack.EMPTY;
        Optional<RecipeHolder<SmeltingRecipe>> recipe = check.getRecipeFor(new SingleRecipeInput(input), level);
        return recipe.map(held -> held.value().assemble(new SingleRecipeInput(input))).orElse(ItemStack.EMPTY);
    }

    // An input with no smelting result counts as spent.
    @Override
    protected boolean isSpent(int slot, ItemResource resource) {
        // On the client the level is not a ServerLevel, so this is always false there.
        return slot == SLOT_INPUT && !resource.isEmpty()
                && level instanceof ServerLevel server && resultFor(server, resource.toStack(1)).isEmpty();
    }

    @Override
    public int[] extractableSlots() { return new int[] { SLOT_OUTPUT }; }

    @Override
    protected boolean drawsFromNeighbours() { return true; }

    public static void serverTick(Level level, BlockPos pos, BlockState state, EssenceFurnaceBlockEntity be) {
        boolean working = false;
        if (level instanceof ServerLevel serverLevel) {
            ItemStack input = be.items.stack(SLOT_INPUT);
            ItemStack result = be.resultFor(serverLevel, input);
            boolean ready = !result.isEmpty() && be.outputHasRoomFor(result)
                    && be.tank.amount() >= essencePerItem();
            // Energy is only drawn once the job can finish, so a blocked furnace is not charged;
            // essence is checked here but drained only on completion.
            if (ready && be.consumeEnergy(tuning().rf())) {
                // A total of 0 means no open job; a total that differs from the configured ticks
                // restarts progress. Example: with ticks at 200, progress 199 becomes 200 and
                // completes.
                if (be.progressTotal != tuning().ticks()) { be.progressTotal = tuning().ticks(); be.progress = 0; }
                be.progress++;
                working = true;
                if (be.progress >= tuning().ticks()) {
                    be.tank.drain(essencePerItem());
                    be.items.shrink(SLOT_INPUT, 1);
                    be.pushOutput(result);
                    be.progress = 0;
                    be.progressTotal = 0;
                }
                be.setChanged();
            } else if (be.progressTotal != 0) {
                // Only reached with an open job, so an idle furnace doesn't repeatedly abort.
                be.abortJob();
            }
        }
        ModMachines.updateLit(level, pos, state, working);
    }

    private boolean outputHasRoomFor(ItemStack result) {
        ItemStack out = items.stack(SLOT_OUTPUT);
        if (out.isEmpty()) return true;
        // Example: 60 in the output plus a result of 1 gives 61, which fits a max stack of 64; a
        // different item or components never merges.
        return ItemStack.isSameItemSameComponents(out, result) && out.getCount() + result.getCount() <= out.getMaxStackSize();
    }

    private void pushOutput(ItemStack result) {
        ItemStack out = items.stack(SLOT_OUTPUT);
        // A copy, so the output slot holds its own stack rather than the result instance.
        if (out.isEmpty()) items.setStack(SLOT_OUTPUT, result.copy());
        else { out.grow(result.getCount()); items.setStack(SLOT_OUTPUT, out); }
    }

    /**
     * The same rule as the constructor's slot filter.
     */
    public static boolean isInputSlot(int slot, ItemResource resource) { return slot == SLOT_INPUT && !resource.isEmpty(); }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new FurnaceMenu(containerId, inventory, this);
    }

    @Override
    public SoundEvent workingSound() { return ModSounds.MACHINE_FORGE.get(); }
}
