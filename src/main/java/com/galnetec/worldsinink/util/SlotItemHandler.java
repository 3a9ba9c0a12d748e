/*
 * A menu slot backed by an ItemStackHandler, which stays reachable through getItemHandler.
 */
package com.galnetec.worldsinink.util;

import java.util.Objects;

import net.neoforged.neoforge.transfer.item.ResourceHandlerSlot;

public class SlotItemHandler extends ResourceHandlerSlot {

    private final ItemStackHandler handler;

    public SlotItemHandler(ItemStackHandler handler, int index, int x, int y) {
        // requireNonNull fails fast on a null handler; the lambda forwards each set from the slot
        // to handler.set with that slot's index.
        super(Objects.requireNonNull(handler), (i, res, amount) -> handler.set(i, res, amount), index, x, y);
        this.handler = handler;
    }

    public ItemStackHandler getItemHandler() {
        return this.handler;
    }
}
