/*
 * Menu for reading a linking book from one of three places: the player's hand, a book holder
 * block, or a floating linkbook entity. It has no item slots. The book is looked up again on every
 * call from the source plus the stored hand, position or entity id. open writes those values into
 * the buffer and the client constructor reads them back in the same order. The server recomputes
 * permission and visited flags whenever the book changes and syncs them through one data slot. The
 * single button links through whichever source holds the book.
 */
package com.galnetec.worldsinink.menu;

import com.galnetec.worldsinink.blockentity.BookHolderBlockEntity;
import com.galnetec.worldsinink.entity.LinkbookEntity;
import com.galnetec.worldsinink.item.DescriptiveBookItem;
import com.galnetec.worldsinink.item.LinkingItem;
import com.galnetec.worldsinink.linking.DimensionUtils;
import com.galnetec.worldsinink.linking.LinkInfo;
import com.galnetec.worldsinink.linking.LinkListenerManager;
import com.galnetec.worldsinink.registry.ModMenus;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.ItemStack;

public class BookMenu extends AbstractContainerMenu
{
    /**
     * The only button id that clickMenuButton acts on.
     */
    public static final int BUTTON_LINK = 0;

    /**
     * Bit flags packed into linkState. FLAG_KNOWN is set in every computed state, so a synced
     * value of 0 means no state has been computed yet.
     */
    private static final int FLAG_KNOWN = 1;
    private static final int FLAG_PERMITTED = 1 << 1;
    private static final int FLAG_VISITED = 1 << 2;

    private final Player player;
    private final Source source;
    private final InteractionHand hand;
    @Nullable
    private final BlockPos pos;
    private final int entityId;
    /**
     * A standalone int registered through addDataSlot, so server values reach the client menu.
     */
    private final DataSlot linkState = DataSlot.standalone();
    /**
     * A copy of the book last used to compute linkState. Null forces the first computation.
     */
    @Nullable
    private ItemStack lastBook = null;

    private BookMenu(int id, Inventory inventory, Source source, InteractionHand hand, @Nullable BlockPos pos, int entityId)
    {
        super(ModMenus.BOOK.get(), id);

        this.player = inventory.player;
        this.source = source;
        this.hand = hand;
        this.pos = pos;
        this.entityId = entityId;
        this.addDataSlot(this.linkState);
    }

    public BookMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buf)
    {
        // Reads in the same order that open writes: source, hand, a presence boolean, the position
        // only when present, then the entity id.
        this(id, inventory, buf.readEnum(Source.class), buf.readEnum(InteractionHand.class), buf.readBoolean() ? buf.readBlockPos() : null, buf.readVarInt());
    }

    private static void open(ServerPlayer player, Source source, InteractionHand hand, @Nullable BlockPos pos, int entityId)
    {
        // The provider builds the server-side menu. The buffer consumer writes the data the client
        // constructor reads.
        player.openMenu(new SimpleMenuProvider((id, inv, p) ->
                        new BookMenu(id, inv, source, hand, pos, entityId),
                Component.translatable("container.worldsinink.book")),
                buf ->
                {
                    buf.writeEnum(source);
                    buf.writeEnum(hand);
                    buf.writeBoolean(pos != null);
                    if (pos != null)
                        buf.writeBlockPos(pos);
                    buf.writeVarInt(entityId);
                });
    }

    /** Opens the book held in the given hand */
    public static void openFromHand(ServerPlayer player, InteractionHand hand)
    {
        // Null position and entity id -1 mark fields this source does not use. For BLOCK and
        // ENTITY the hand is only read by the buffer code.
        open(player, Source.HAND, hand, null, -1);
    }

    /** Opens the book on the book holder at the given position */
    public static void openFromBlock(ServerPlayer player, BlockPos pos)
    {
        open(player, Source.BLOCK, InteractionHand.MAIN_HAND, pos, -1);
    }

    /** Opens the floating linkbook entity */
    public static void openFromEntity(ServerPlayer player, LinkbookEntity entity)
    {
        open(player, Source.ENTITY, InteractionHand.MAIN_HAND, null, entity.getId());
    }

    @Nullable
    private LinkbookEntity getEntity()
    {
        // Looked up by id on each call, so a removed or dead entity yields null.
        return this.player.level().getEntity(this.entityId) instanceof LinkbookEntity book && book.isAlive() ? book : null;
    }

    @Nullable
    private BookHolderBlockEntity getBlockEntity()
    {
        return this.pos != null && this.player.level().getBlockEntity(this.pos) instanceof BookHolderBlockEntity be ? be : null;
    }

    /** Gets the book this menu is in relation to, based on the {@link Source} of the menu and the interaction hand (if valid) */
    public ItemStack getBook()
    {
        // Resolved fresh from the source each time, so changes to the hand, holder or entity show
        // up at once.
        ItemStack stack = switch (this.source)
        {
            case HAND -> this.player.getItemInHand(this.hand);
            case BLOCK -> this.getBlockEntity() != null ? this.getBlockEntity().getBook() : ItemStack.EMPTY;
            case ENTITY -> this.getEntity() != null ? this.getEntity().getBook() : ItemStack.EMPTY;
        };
        // Anything that is not a LinkingItem becomes EMPTY. That also makes stillValid close the
        // menu.
        return !(stack.getItem() instanceof LinkingItem) ? ItemStack.EMPTY : stack;
    }

    public boolean isAgebook()
    {
        return this.getBook().getItem() instanceof DescriptiveBookItem;
    }

    /** Shortcut for getting the item and then the item list from the item */
    public List<ItemStack> getPageList()
    {
        ItemStack stack = this.getBook();
        return stack.getItem() instanceof LinkingItem linking ? linking.getPageList(stack) : List.of();
    }

    /** Shortcut for getting the item and then the link info from the item */
    @Nullable
    public LinkInfo getLinkInfo()
    {
        ItemStack stack = this.getBook();
        return stack.getItem() instanceof LinkingItem linking ? linking.getLinkInfo(stack) : null;
    }

    public String getBookTitle()
    {
        ItemStack stack = this.getBook();
        return stack.getItem() instanceof LinkingItem linking ? linking.getTitle(stack) : "";
    }

    public Collection<String> getBookAuthors()
    {
        ItemStack stack = this.getBook();
        return stack.getItem() instanceof LinkingItem linking ? linking.getAuthors(stack) : List.of();
    }

    public boolean isLinkPermitted()
    {
        // Reads the synced flags, so it works on the client without the server-side checks.
        return (this.linkState.get() & FLAG_PERMITTED) != 0;
    }

    public boolean isTargetWorldVisited()
    {
        return (this.linkState.get() & FLAG_VISITED) != 0;
    }

    @Override
    public void broadcastChanges()
    {
        ItemStack book = this.getBook();
        // State is recomputed only when the stack differs from the stored copy. ItemStack.matches
        // compares item, count and components.
        if (this.lastBook == null || !ItemStack.matches(this.lastBook, book))
        {
            // A copy is stored, so a later change to the live stack still shows up as a mismatch.
            this.lastBook = book.copy();
            this.linkState.set(this.computeLinkState(book));
        }

        super.broadcastChanges();
    }

    private int computeLinkState(ItemStack book)
    {
        // With no linking item or no link info, only FLAG_KNOWN is set, so the screen treats the
        // link as neither permitted nor visited.
        if (!(book.getItem() instanceof LinkingItem linking)) return FLAG_KNOWN;
        LinkInfo info = linking.getLinkInfo(book);
        if (info == null) return FLAG_KNOWN;

        int state = FLAG_KNOWN;
        // A new agebook is always permitted, without asking the link listeners.
        if (DescriptiveBookItem.isNewAgebook(book) || LinkListenerManager.isLinkPermitted(this.player.level(), this.player, info))
            state |= FLAG_PERMITTED;
        if (DimensionUtils.isDimensionVisited(this.player.level().getServer(), info.dimension()))
            state |= FLAG_VISITED;
        return state;
    }

    @Override
    public boolean clickMenuButton(Player player, int id)
    {
        if (id != BUTTON_LINK)
            return false;

        // Acts on the current source. For HAND the stack is read straight from the clicking
        // player's hand.
        switch (this.source)
        {
            case HAND ->
            {
                ItemStack stack = player.getItemInHand(this.hand);
                if (stack.getItem() instanceof LinkingItem linking)
                    linking.activate(stack, player.level(), player);
            }
            case BLOCK ->
            {
                if (this.getBlockEntity() != null)
                    this.getBlockEntity().link(player);
            }
            case ENTITY ->
            {
                if (this.getEntity() != null)
                    this.getEntity().linkEntity(player);
            }
        }
        // Returns true for the link button even when the source has no book or holder to act on.
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index)
    {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player)
    {
        // An empty book, or one that is not a linking item, closes the menu whatever the source.
        if (this.getBook().isEmpty()) return false;
        return switch (this.source)
        {
            // Needs no distance check, since the book travels with the player.
            case HAND -> true; //book is still in held slot
            // 64 is 8 blocks squared, measured to the block's center. For example, a player 8
            // blocks away along one axis is still in range.
            case BLOCK -> this.pos != null && player.distanceToSqr(this.pos.getX() + 0.5, this.pos.getY() + 0.5, this.pos.getZ() + 0.5) <= 64.0;
            case ENTITY -> this.getEntity() != null && player.distanceToSqr(this.getEntity()) <= 64.0;
        };
    }

    /** Source of the linking item we are using */
    public enum Source
    {
        /** In player's hand, hand and item stack can be gotten from player */
        HAND,
        /** Placed on a book holder, only position is stored but block entity will give the item stack */
        BLOCK,
        /** Floating entity, entity id is stored but item stack can be gotten from entity */
        ENTITY
    }
}
