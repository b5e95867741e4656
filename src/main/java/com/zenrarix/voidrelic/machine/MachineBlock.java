/*
 * Shared block behaviour for the mod's machines. Each subclass passes a block entity type and,
 * optionally, a static server tick, and the base class turns them into newBlockEntity and
 * getTicker. On the server the ticker wraps the machine's own tick: a switched-off machine goes
 * unlit and skips its job, while an enabled one first draws from its neighbours. Right-click runs
 * the beforeOpening hook, then opens the entity's menu. A subclass that adds state properties
 * overrides createBlockStateDefinition and initialState together. The three grades of a tiered
 * machine share one block entity type and report their grade through Tiered.
 */
package com.zenrarix.voidrelic.machine;

import com.zenrarix.voidrelic.client.sound.MachineSounds;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * The block of every Void Relic machine: it carries the LIT state the machine light reads, creates
 * the machine's block entity, ticks it on the server and opens its menu on right-click.
 */
public abstract class MachineBlock extends Block implements EntityBlock {

    /** Set by the machine while it works; the light level of {@code machineProperties} reads it. */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    /** A block that is one grade of a machine; read by the block entities' {@code gradeOf}. */
    public interface Tiered {
        /**
         * The grade this block stands for; the grades shown here return 1, 2 or 3.
         */
        int tier();
    }

    /**
     * Resolved only when an entity is created or a ticker is requested, never in the constructor.
     */
    private final Supplier<? extends BlockEntityType<?>> type;
    /**
     * Null for blocks whose entities need no server work; getTicker then hands out no server
     * ticker for them.
     */
    private final @Nullable BlockEntityTicker<BlockEntity> serverTick;

    /**
     * The cast only widens the ticker's entity type. getTicker hands the ticker out just for this
     * block's own type, so the entity it receives is the E it was written for.
     */
    @SuppressWarnings("unchecked")
    protected <E extends BlockEntity> MachineBlock(BlockBehaviour.Properties properties,
            Supplier<BlockEntityType<E>> type, @Nullable BlockEntityTicker<E> serverTick) {
        super(properties);
        this.type = type;
        this.serverTick = (BlockEntityTicker<BlockEntity>) serverTick;
        // Block's constructor has already built stateDefinition through
        // createBlockStateDefinition, so every property a subclass added exists here. initialState
        // must give each of them a value, starting from whatever state any() returns.
        registerDefaultState(initialState(stateDefinition.any()));
    }

    /** The default state; blocks with more properties than LIT extend it. */
    protected BlockState initialState(BlockState state) {
        // Machines start unlit; a machine's tick turns LIT on through updateLit.
        return state.setValue(LIT, false);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Each subclass here calls super before adding its own properties, so LIT is part of every
        // machine's state definition.
        builder.add(LIT);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // All grades of a tiered machine hand in the same type supplier, so they create the same
        // entity class.
        return type.get().create(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> blockEntityType) {
        // On the client every machine gets the MachineSounds ticker, including machines with no
        // server tick, and none of the checks below apply.
        if (level.isClientSide()) return MachineSounds.ticker();
        // A null tick (Tank, Heart, Chest) or a request for some other entity type means no server
        // ticking.
        if (serverTick == null || blockEntityType != type.get()) return null;
        // Wraps the machine's own tick with the switch and neighbour handling that all machines
        // share.
        return (tickLevel, pos, tickState, be) -> {
            // An entity that is not an AbstractMachineBlockEntity skips the switch logic and goes
            // straight to its tick.
            if (be instanceof AbstractMachineBlockEntity machine) {
                // A switched-off machine runs no job and goes dark. The Nexus still ticks, so its
                // network bridges see it offline.
                if (!machine.isEnabled()) {
                    // Clears LIT on every tick while disabled, even if the machine's last enabled
                    // tick left it lit.
                    ModMachines.updateLit(tickLevel, pos, tickState, false);
                    // Any other disabled machine returns here, before both drawFromNeighbours and
                    // its own tick, so it takes nothing in.
                    if (!(machine instanceof EssenceNexusBlockEntity)) return;
                } else {
                    // Runs before the machine's own tick within the same tick, and only while the
                    // machine is enabled.
                    machine.drawFromNeighbours();
                }
            }
            // Reached by enabled machines, by a disabled Nexus and by entities that are not
            // machines.
            serverTick.tick(tickLevel, pos, tickState, be);
        };
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hitResult) {
        // The client reports success without touching the block entity; only the server decides
        // whether a menu opens.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        BlockEntity be = level.getBlockEntity(pos);
        // Only an entity that is a MenuProvider opens a menu; the result is SUCCESS either way.
        if (be instanceof MenuProvider menu) {
            // Runs before openMenu, so whatever the hook changes is already in place when the menu
            // is created.
            beforeOpening(be, player);
            // Writes the block position into the extra data sent with the menu, where the client
            // side can read it back.
            player.openMenu(menu, buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.SUCCESS;
    }

    /** Runs on the server just before the menu opens. */
    protected void beforeOpening(BlockEntity be, Player player) {
    }

    // ───── the machines ─────

    public static class Condenser extends MachineBlock {
        public Condenser(BlockBehaviour.Properties properties) {
            // Each single-grade machine only names its entity type and its static tick; all block
            // behaviour comes from MachineBlock.
            super(properties, ModMachines.CONDENSER_BE, EssenceCondenserBlockEntity::serverTick);
        }
    }

    /** Stacked tanks join into one column; the two JOINED states follow the tank neighbours. */
    public static class Tank extends MachineBlock {
        /**
         * Both flags are set from whether the block directly above or below is any Tank. They are
         * checked at placement and again on every vertical neighbour update.
         */
        public static final BooleanProperty JOINED_ABOVE = BooleanProperty.create("joined_above");
        public static final BooleanProperty JOINED_BELOW = BooleanProperty.create("joined_below");

        public Tank(BlockBehaviour.Properties properties) {
            // A null tick, so getTicker gives the tank no server ticker.
            super(properties, ModMachines.TANK_BE, null);
        }

        @Override
        protected BlockState initialState(BlockState state) {
            // Extends the base default so both JOINED properties also get a value; a tank starts
            // unjoined until placement or an update changes that.
            return super.initialState(state).setValue(JOINED_ABOVE, false).setValue(JOINED_BELOW, false);
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            super.createBlockStateDefinition(builder);
            builder.add(JOINED_ABOVE, JOINED_BELOW);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context) {
            Level level = context.getLevel();
            BlockPos pos = context.getClickedPos();
            // Placing a tank on top of another gives it JOINED_BELOW true and JOINED_ABOVE false.
            // The lower tank then gets an UP update through updateShape, which sets its
            // JOINED_ABOVE. instanceof also counts Tank subclasses.
            return defaultBlockState()
                    .setValue(JOINED_ABOVE, level.getBlockState(pos.above()).getBlock() instanceof Tank)
                    .setValue(JOINED_BELOW, level.getBlockState(pos.below()).getBlock() instanceof Tank);
        }

        @Override
        protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                Direction direction, BlockPos neighbourPos, BlockState neighbourState, RandomSource random) {
            // Only the neighbour that changed is tested; an update from a horizontal direction
            // returns the state unchanged.
            boolean joined = neighbourState.getBlock() instanceof Tank;
            if (direction == Direction.UP) return state.setValue(JOINED_ABOVE, joined);
            if (direction == Direction.DOWN) return state.setValue(JOINED_BELOW, joined);
            return state;
        }
    }

    public static class Duplicator extends MachineBlock {
        public Duplicator(BlockBehaviour.Properties properties) {
            super(properties, ModMachines.DUPLICATOR_BE, VoidDuplicatorBlockEntity::serverTick);
        }
    }

    /** Opening the nexus pools the player's discoveries with its book. */
    public static class Nexus extends MachineBlock {
        public Nexus(BlockBehaviour.Properties properties) {
            super(properties, ModMachines.NEXUS_BE, EssenceNexusBlockEntity::serverTick);
        }

        /**
         * Pooling runs on the server before the menu is created, so the pooled state is already in
         * place when the menu opens.
         */
        @Override
        protected void beforeOpening(BlockEntity be, Player player) {
            ((EssenceNexusBlockEntity) be).poolWith(player);
        }
    }

    public static class Tap extends MachineBlock {
        public Tap(BlockBehaviour.Properties properties) {
            super(properties, ModMachines.TAP_BE, EssenceTapBlockEntity::serverTick);
        }
    }

    public static class Furnace extends MachineBlock {
        public Furnace(BlockBehaviour.Properties properties) {
            super(properties, ModMachines.FURNACE_BE, EssenceFurnaceBlockEntity::serverTick);
        }
    }

    public static class Assembler extends MachineBlock {
        public Assembler(BlockBehaviour.Properties properties) {
            super(properties, ModMachines.ASSEMBLER_BE, EssenceAssemblerBlockEntity::serverTick);
        }
    }

    public static class RepairBench extends MachineBlock {
        public RepairBench(BlockBehaviour.Properties properties) {
            super(properties, ModMachines.REPAIR_BENCH_BE, RepairBenchBlockEntity::serverTick);
        }
    }

    public static class Enchanter extends MachineBlock {
        public Enchanter(BlockBehaviour.Properties properties) {
            super(properties, ModMachines.ENCHANTER_BE, EssenceEnchanterBlockEntity::serverTick);
        }
    }

    public static class BulkCondenser extends MachineBlock {
        public BulkCondenser(BlockBehaviour.Properties properties) {
            super(properties, ModMachines.BULK_CONDENSER_BE, BulkCondenserBlockEntity::serverTick);
        }
    }

    public static class Distiller extends MachineBlock {
        public Distiller(BlockBehaviour.Properties properties) {
            super(properties, ModMachines.DISTILLER_BE, EssenceDistillerBlockEntity::serverTick);
        }
    }

    public static class Solidifier extends MachineBlock {
        public Solidifier(BlockBehaviour.Properties properties) {
            super(properties, ModMachines.SOLIDIFIER_BE, VoidSolidifierBlockEntity::serverTick);
        }
    }

    public static class Catcher extends MachineBlock {
        public Catcher(BlockBehaviour.Properties properties) {
            super(properties, ModMachines.ESSENCE_CATCHER_BE, EssenceCatcherBlockEntity::serverTick);
        }
    }

    /** Right-click swaps the held item with the one on the altar; the pedestal has no menu. */
    public static class Pedestal extends MachineBlock {
        public Pedestal(BlockBehaviour.Properties properties) {
            super(properties, ModMachines.PEDESTAL_BE, VoidPedestalBlockEntity::serverTick);
        }

        @Override
        protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                Player player, InteractionHand hand, BlockHitResult hitResult) {
            // The client returns SUCCESS without swapping; only the server changes what sits on
            // the altar.
            if (level.isClientSide()) return InteractionResult.SUCCESS;
            if (level.getBlockEntity(pos) instanceof VoidPedestalBlockEntity pedestal) {
                // An empty returned stack means there is nothing to hand back to the player.
                ItemStack back = pedestal.swap(stack);
                // The returned item goes into the player's inventory if it fits; otherwise the
                // player drops it into the world.
                if (!back.isEmpty() && !player.getInventory().add(back)) player.drop(back, false);
            }
            return InteractionResult.SUCCESS;
        }
    }

    public static class Heart extends MachineBlock {
        public Heart(BlockBehaviour.Properties properties) {
            // A null tick, so on the server the heart gets no ticker; the client still gets the
            // sound ticker.
            super(properties, ModMachines.VOID_HEART_BE, null);
        }
    }

    /** The void chest faces the player who placed it, as the chest renderer expects. */
    public static class Chest extends MachineBlock {
        /**
         * Vanilla's horizontal facing, defaulting to NORTH until placement sets it.
         */
        public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

        public Chest(BlockBehaviour.Properties properties) {
            super(properties, ModMachines.VOID_CHEST_BE, null);
        }

        @Override
        protected BlockState initialState(BlockState state) {
            return super.initialState(state).setValue(FACING, Direction.NORTH);
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            super.createBlockStateDefinition(builder);
            builder.add(FACING);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context) {
            // A player looking north places a chest facing south, toward themselves.
            return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
        }
    }

    public static class Multiplier extends MachineBlock {
        /**
         * Private, so only the grade classes below can be built, and every multiplier block is
         * therefore also Tiered.
         */
        private Multiplier(BlockBehaviour.Properties properties) {
            super(properties, ModMachines.MULTIPLIER_BE, OreMultiplierBlockEntity::serverTick);
        }

        public static class One extends Multiplier implements Tiered {
            public One(BlockBehaviour.Properties properties) { super(properties); }
            @Override public int tier() { return 1; }
        }

        public static class Two extends Multiplier implements Tiered {
            public Two(BlockBehaviour.Properties properties) { super(properties); }
            @Override public int tier() { return 2; }
        }

        public static class Three extends Multiplier implements Tiered {
            public Three(BlockBehaviour.Properties properties) { super(properties); }
            @Override public int tier() { return 3; }
        }
    }

    public static class Collector extends MachineBlock {
        /**
         * Private like the multiplier's constructor; all three grades share COLLECTOR_BE and one
         * server tick.
         */
        private Collector(BlockBehaviour.Properties properties) {
            super(properties, ModMachines.COLLECTOR_BE, VoidCollectorBlockEntity::serverTick);
        }

        public static class One extends Collector implements Tiered {
            public One(BlockBehaviour.Properties properties) { super(properties); }
            @Override public int tier() { return 1; }
        }

        public static class Two extends Collector implements Tiered {
            public Two(BlockBehaviour.Properties properties) { super(properties); }
            @Override public int tier() { return 2; }
        }

        public static class Three extends Collector implements Tiered {
            public Three(BlockBehaviour.Properties properties) { super(properties); }
            @Override public int tier() { return 3; }
        }
    }

    public static class Miner extends MachineBlock {
        /**
         * Only the three grades can be built; each creates a MINER_BE entity and runs the same
         * tick.
         */
        private Miner(BlockBehaviour.Properties properties) {
            super(properties, ModMachines.MINER_BE, VoidMinerBlockEntity::serverTick);
        }

        public static class One extends Miner implements Tiered {
            public One(BlockBehaviour.Properties properties) { super(properties); }
            @Override public int tier() { return 1; }
        }

        public static class Two extends Miner implements Tiered {
            public Two(BlockBehaviour.Properties properties) { super(properties); }
            @Override public int tier() { return 2; }
        }

        public static class Three extends Miner implements Tiered {
            public Three(BlockBehaviour.Properties properties) { super(properties); }
            @Override public int tier() { return 3; }
        }
    }

    public static class Dynamo extends MachineBlock {
        /**
         * Only the three grades can be built; they share DYNAMO_BE and one server tick, differing
         * only in tier().
         */
        private Dynamo(BlockBehaviour.Properties properties) {
            super(properties, ModMachines.DYNAMO_BE, VoidDynamoBlockEntity::serverTick);
        }

        public static class One extends Dynamo implements Tiered {
            public One(BlockBehaviour.Properties properties) { super(properties); }
            @Override public int tier() { return 1; }
        }

        public static class Two extends Dynamo implements Tiered {
            public Two(BlockBehaviour.Properties properties) { super(properties); }
            @Override public int tier() { return 2; }
        }

        public static class Three extends Dynamo implements Tiered {
            public Three(BlockBehaviour.Properties properties) { super(properties); }
            @Override public int tier() { return 3; }
        }
    }
}
