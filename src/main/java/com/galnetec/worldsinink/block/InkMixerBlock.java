/*
 * Places a mixer whose state holds a horizontal facing and a FurnitureWood variant, both chosen at
 * placement from the player's direction and the held item and copied back onto the picked item.
 * Structure rotation and mirroring move only the facing. The InkMixerBlockEntity made by
 * newBlockEntity is driven by a server-side ticker that calls InkMixerBlockEntity.serverTick.
 * Using the block on the server opens an InkMixerMenu bound to the block's position, but only when
 * that block entity is there.
 */
package com.galnetec.worldsinink.block;

import com.galnetec.worldsinink.blockentity.InkMixerBlockEntity;
import com.galnetec.worldsinink.menu.InkMixerMenu;
import com.galnetec.worldsinink.registry.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Wooden furniture that mixes ink into link panels. Its block entity loads ink vials each server
 * tick, and using the block opens the mixer menu.
 */
public class InkMixerBlock extends BaseEntityBlock {
    /**
     * The standard horizontal facing keeps the value to one of four directions, so rotate and
     * mirror never produce up or down.
     */
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;

    public InkMixerBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(FurnitureWood.PROPERTY, FurnitureWood.OAK));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be listed here, because the constructor and getStateForPlacement
        // call setValue on them, and setValue throws for a property the state lacks.
        builder.add(FACING, FurnitureWood.PROPERTY);
    }

    /**
     * For example, a player looking east places a mixer whose FACING is west, so its front points
     * back at them.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces the player, and the wood comes from the placed item.
        return defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite())
                .setValue(FurnitureWood.PROPERTY, FurnitureWood.of(context.getItemInHand()));
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // A half turn takes NORTH to SOUTH; only FACING changes, so the wood variant survives
        // rotation.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // The mirror is turned into a rotation of the facing: a left-right mirror swaps NORTH and
        // SOUTH by a half turn and leaves EAST and WEST as they are.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client returns SUCCESS without opening anything; the server opens the menu.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof InkMixerBlockEntity) {
            // The menu gets the block position rather than the block entity, and the position is
            // also written into the extra data sent to the client with the open request.
            player.openMenu(new SimpleMenuProvider(
                    (id, inv, p) -> new InkMixerMenu(id, inv, pos),
                    Component.translatable("container.worldsinink.ink_mixer")),
                    buf -> buf.writeBlockPos(pos));
        }
        // SUCCESS is returned even when no block entity was found, so the click never falls
        // through to other handling.
        return InteractionResult.SUCCESS;
    }

    @Override
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        // The wood variant is copied onto the picked item.
        return FurnitureWood.withWood(new ItemStack(asItem()), state.getValue(FurnitureWood.PROPERTY));
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each mixer gets its own block entity, which useWithoutItem checks for and getTicker
        // drives.
        return new InkMixerBlockEntity(pos, state);
    }

    /**
     * createTickerHelper returns the ticker only when the requested type is INK_MIXER and null for
     * any other type, so the lambda receives the block entity already typed as
     * InkMixerBlockEntity; a null ticker on the client means nothing ticks there.
     */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                   BlockEntityType<T> type) {
        // Only the server loads vials.
        return level.isClientSide() ? null
                : createTickerHelper(type, ModBlockEntities.INK_MIXER.get(),
                (lvl, pos, st, be) -> InkMixerBlockEntity.serverTick(lvl, pos, st, be));
    }
}
