// Stand-in: what a player's clicks do on the server: use an item on a block or in the air, break a block.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** The block answers first (unless the player sneaks holding something), then the held item's useOn. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockState state = level.getBlockState(hit.getBlockPos());
        boolean skipBlock = player.isShiftKeyDown() && !(player.getMainHandItem().isEmpty() && player.getOffhandItem().isEmpty());
        if (!skipBlock) {
            InteractionResult result = state.useItemOn(stack, level, player, hand, hit);
            if (result instanceof InteractionResult.Success || result instanceof InteractionResult.Fail) return result;
            if (result instanceof InteractionResult.TryEmptyHandInteraction && hand == InteractionHand.MAIN_HAND) {
                result = state.useWithoutItem(level, player, hit);
                if (result instanceof InteractionResult.Success) return result;
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.useOn(new UseOnContext(player, hand, hit));
    }

    /** Uses the held item in the air; a changed stack replaces the one in hand. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        InteractionResult result = stack.getItem().use(level, player, hand);
        if (result instanceof InteractionResult.Success s && s.heldItemTransformedTo() != null && s.heldItemTransformedTo() != stack)
            player.setItemInHand(hand, s.heldItemTransformedTo());
        return result;
    }

    /** Breaks the block as the player: the block hears of it first, then it goes with drops unless creative. */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        state.getBlock().playerWillDestroy(level, pos, state, player);
        return level.destroyBlock(pos, !player.isCreative(), player);
    }
}
