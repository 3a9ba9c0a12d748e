/*
 * Places a two-block writing desk. The main block goes where BlockPlaceContext resolves the click,
 * and the foot goes one block clockwise from the player's horizontal facing. Both blocks take the
 * wood type from the stack. Every check runs before any block is set, blocks are placed as a pair
 * only on the server, and the item is consumed on both sides.
 */
package com.galnetec.worldsinink.item;

import com.galnetec.worldsinink.block.FurnitureWood;
import com.galnetec.worldsinink.block.WritingDeskBlock;
import com.galnetec.worldsinink.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class WritingDeskItem extends Item
{

    public WritingDeskItem(Properties pProperties)
    {
        super(pProperties);
    }

    @Override
    public Component getName(ItemStack pStack)
    {
        return FurnitureWood.name(pStack, getDescriptionId());
    }

    @Override
    public InteractionResult useOn(UseOnContext pContext)
    {
        BlockPlaceContext place = new BlockPlaceContext(pContext);
        // Fails when the resolved main position cannot take a block.
        if(!place.canPlace()) return InteractionResult.FAIL;
        // Setup Positions
        Level level = pContext.getLevel();
        Player player = pContext.getPlayer();
        ItemStack stack = pContext.getItemInHand();
        BlockPos mainPos = place.getClickedPos();
        // A player facing north gives east, so the foot sits one block east of the main block and
        // FACING is east.
        Direction dir = place.getHorizontalDirection().getClockWise();
        BlockPos footPos = mainPos.relative(dir);
        // Setup States
        BlockState mainState = ModBlocks.WRITING_DESK.get().defaultBlockState()
          .setValue(WritingDeskBlock.FACING, dir)
          .setValue(FurnitureWood.PROPERTY, FurnitureWood.of(stack));
        // The foot state matches the main state except that FOOT is true.
        BlockState footState = mainState.setValue(WritingDeskBlock.FOOT, true);
        // Check Placed States
        if(!level.getBlockState(footPos).canBeReplaced(BlockPlaceContext.at(place, footPos, Direction.UP))) return InteractionResult.FAIL;
        // Both halves pass canPlaceAt before anything is placed, so a failure never leaves half a
        // desk.
        if(!WritingDeskBlock.canPlaceAt(level, mainPos, mainState, player, stack)) return InteractionResult.FAIL;
        if(!WritingDeskBlock.canPlaceAt(level, footPos, footState, player, stack)) return InteractionResult.FAIL;
        if(!level.isClientSide())
        {
            // placePair sets both blocks together, on the server only.
            WritingDeskBlock.placePair(level, mainPos, mainState, footPos, footState, player);
        }
        stack.consume(1, player);
        return InteractionResult.SUCCESS;
    }


}
