/*
 * Lantern-shaped block that creates an EssenceLanternBlockEntity for itself and hands server ticks
 * to that entity's serverTick; clients get no ticker.
 */
package com.zenrarix.voidrelic.machine;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * A lantern whose block entity heals hurt players nearby.
 */
public class EssenceLanternBlock extends LanternBlock implements EntityBlock {

    /**
     * Built from the properties constructor, matching what codec() returns.
     */
    public static final MapCodec<EssenceLanternBlock> CODEC = simpleCodec(EssenceLanternBlock::new);

    public EssenceLanternBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<? extends LanternBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new EssenceLanternBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Null on the client and for any other block entity type, so the cast in the lambda only
        // ever receives a lantern entity.
        return level.isClientSide() || type != ModMachines.ESSENCE_LANTERN_BE.get() ? null
                : (tickLevel, pos, tickState, be) ->
                        EssenceLanternBlockEntity.serverTick(tickLevel, pos, tickState, (EssenceLanternBlockEntity) be);
    }
}
