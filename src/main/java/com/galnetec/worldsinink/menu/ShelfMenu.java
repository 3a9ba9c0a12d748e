/*
 * Builds the container menu for shelf blocks. The bookcase and potion shelf factories each pick a
 * grid shape and go through one private constructor, and the buffer overloads first read the block
 * position sent with the open request. The constructor finds the shelf block entity at that
 * position and lays out its inventory as a grid of shelf slots, then adds the player inventory
 * slots. Quick moves go to MenuHelper, using the shelf slot count as the boundary, and validity
 * depends on the block at the stored position.
 */
package com.galnetec.worldsinink.menu;

import com.galnetec.worldsinink.blockentity.ShelfBlockEntity;
import com.galnetec.worldsinink.registry.ModMenus;
import com.galnetec.worldsinink.util.ItemStackHandler;
import com.galnetec.worldsinink.util.SlotItemHandler;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public class ShelfMenu extends AbstractContainerMenu
{
    private final int machineSlots;
    @Nullable
    private final ShelfBlockEntity blockEntity;
    private final ContainerLevelAccess access;

    private ShelfMenu(MenuType<?> type, int containerId, Inventory inventory, BlockPos pos,
                      int columns, int rows, int left, int top, int rowStep)
    {
        super(type, containerId);
        var level = inventory.player.level();
        // Null when the block entity at pos is missing or is not a shelf; the menu is still built,
        // but stillValid then returns false.
        blockEntity = level.getBlockEntity(pos) instanceof ShelfBlockEntity be ? be : null;
        access = ContainerLevelAccess.create(level, pos);

        // machine slots
        machineSlots = columns * rows;
        // Without a shelf, a fresh handler of the grid's size keeps every slot index below in
        // range, so the layout builds either way.
        var handler = blockEntity != null ?
            blockEntity.getInventory() : new ItemStackHandler(machineSlots);
        for (var y = 0; y < rows; y++)
        {
            for (var x = 0; x < columns; x++)
            {
                // Slot indices run row by row: with 8 columns, the slot at x=3, y=1 gets index 11
                // and sits at left+54, top+rowStep.
                addSlot(new SlotItemHandler(handler, x + y * columns,
                    left + x * 18,
                    top + y * rowStep));
            }
        }

        MenuHelper.addPlayerInventory((slot) -> addSlot(slot), inventory, 84, 142);
    }

    public static ShelfMenu bookcase(int containerId, Inventory inventory, BlockPos pos)
    {
        // 8 columns by 2 rows gives 16 shelf slots, with rows 25 pixels apart.
        return new ShelfMenu(ModMenus.BOOKCASE.get(), containerId, inventory, pos, 8, 2, 17, 17, 25);
    }

    public static ShelfMenu bookcase(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf)
    {
        return bookcase(containerId, inventory, buf.readBlockPos());
    }

    public static ShelfMenu potionShelf(int containerId, Inventory inventory, BlockPos pos)
    {
        // 4 columns by 3 rows gives 12 shelf slots, with rows 19 pixels apart.
        return new ShelfMenu(ModMenus.POTION_SHELF.get(), containerId, inventory, pos, 4, 3, 53, 15, 19);
    }

    public static ShelfMenu potionShelf(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf)
    {
        return potionShelf(containerId, inventory, buf.readBlockPos());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index)
    {
        // Shelf slots were added first, so machineSlots marks where the player slots begin; the
        // lambda gives the helper access to the protected moveItemStackTo.
        return MenuHelper.quickMove(this, index, machineSlots, (stack, startIndex, endIndex, reverse) ->
        {
            return moveItemStackTo(stack, startIndex, endIndex, reverse);
        });
    }

    @Override
    public boolean stillValid(Player player)
    {
        // Valid only while the shelf exists and its block is unchanged.
        return blockEntity != null && stillValid(access, player, blockEntity.getBlockState().getBlock());
    }
}
