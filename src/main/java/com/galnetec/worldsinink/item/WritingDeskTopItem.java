/*
 * Adds a top layer onto an existing writing desk. Clicking a desk block whose TOP is false places
 * a main and foot pair one level up. The pair keeps the desk's facing, has TOP set and takes its
 * wood type from the held stack, so it can differ from the desk below. Checks run before
 * placement, the pair is placed on the server only, and the item is consumed on both sides.
 */
package com.galnetec.worldsinink.item;

import com.galnetec.worldsinink.block.FurnitureWood;
import com.galnetec.worldsinink.block.WritingDeskBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class WritingDeskTopItem extends Item
{

    public WritingDeskTopItem(Properties pProperties)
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
        Level level = pContext.getLevel();
        BlockState state = level.getBlockState(pContext.getClickedPos());
        // Non-desk blocks and blocks that are already a top layer pass, so a top cannot go on a
        // top.
        if(!(state.getBlock() instanceof WritingDeskBlock) || state.getValue(WritingDeskBlock.TOP))
        {
            return InteractionResult.PASS;
        }
        Player player = pContext.getPlayer();
        ItemStack stack = pContext.getItemInHand();
        // Calculate states
        Direction dir = state.getValue(WritingDeskBlock.FACING);
        // The clicked position is resolved with WritingDeskBlock.getMainPos and its state, and the
        // new main block goes one above the result.
        BlockPos mainPos = WritingDeskBlock.getMainPos(state, pContext.getClickedPos()).above();
        // The foot goes one step along FACING from the main block, the same layout WritingDeskItem
        // uses.
        BlockPos footPos = mainPos.relative(dir);
        BlockState mainState = state.getBlock().defaultBlockState()
          .setValue(WritingDeskBlock.FACING, dir)
          .setValue(WritingDeskBlock.TOP, true)
          .setValue(FurnitureWood.PROPERTY, FurnitureWood.of(stack));
        BlockState footState = mainState.setValue(WritingDeskBlock.FOOT, true);

        // Check replaceability
        if(!level.getBlockState(mainPos).canBeReplaced() || !level.getBlockState(footPos).canBeReplaced())
        {
            return InteractionResult.FAIL;
        }

        // Both halves pass canPlaceAt before placement, so a failure never leaves half a top.
        if(!WritingDeskBlock.canPlaceAt(level, mainPos, mainState, player, stack)) return InteractionResult.FAIL;
        if(!WritingDeskBlock.canPlaceAt(level, footPos, footState, player, stack)) return InteractionResult.FAIL;
        if(!level.isClientSide())
        {
            WritingDeskBlock.placePair(level, mainPos, mainState, footPos, footState, player);
        }
        stack.consume(1, player);
        return InteractionResult.SUCCESS;
    }
}
