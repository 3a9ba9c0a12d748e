package com.galnetec.worldsinink.client.render;

import com.galnetec.worldsinink.blockentity.WritingDeskBlockEntity;
import com.galnetec.worldsinink.item.PageCollectionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.world.item.ItemStack;

/**
 * Deterministic decor layout for the writing desk. Position is a function of the desk and its
 * tab index, so no state needs to be stored or synced.
 */
public final class DeskDecor {
    /** Book spine geometry on the rest. */
    public record Book(float x, float y, float z, float depth, float height, int color) {
    }

    /** Muted, dark spine tints. */
    private static final int[] COLORS = {
            0xFF7A1F1F, 0xFF1F3A6B, 0xFF2E5A2A, 0xFF5A3A1E, 0xFF4A2A5E,
            0xFF1F5A5A, 0xFF2A2420, 0xFF8A6A3A, 0xFF6B2A3A, 0xFF3A4A2A
    };

    private static final float[] SEGMENT_START = {1.3F, 16.8F}; // Z start of each segment
    private static final int PER_SEGMENT = 9;
    private static final float SPACING = 1.6F;
    private static final float[] ROW_Y = {22.0F, 16.0F};

    private DeskDecor() {
    }

    /** One entry per filled tab, at most two rows of 18. */
    public static List<Book> books(WritingDeskBlockEntity be) {
        final List<Book> books = new ArrayList<>();
        if (!be.hasTop()) return books;

        for (int tab = 0; tab < WritingDeskBlockEntity.TAB_COUNT; tab++) {
            if (be.getTab(tab).isEmpty()) continue;
            final int k = books.size();
            final int row = k / 18;
            if (row >= ROW_Y.length) break;
            final int slot = k % 18;
            final Random random = new Random(be.getBlockPos().asLong() * 31L + tab);
            final float z = SEGMENT_START[slot / PER_SEGMENT] + (slot % PER_SEGMENT) * SPACING - 16.0F;

            books.add(new Book(1.1F, ROW_Y[row], z,
                    3.4F + random.nextFloat(),
                    3.3F + random.nextFloat() * 1.4F,
                    COLORS[random.nextInt(COLORS.length)]));
        }
        return books;
    }

    /** The inkwell shows whenever there is ink or something in slot 2. */
    public static boolean hasInk(WritingDeskBlockEntity be) {
        return be.getInk() > 0 || !be.getInventory().getStackInSlot(WritingDeskBlockEntity.INK_IN).isEmpty();
    }

    /**
     * Loose sheets on the writing surface: the first two non-empty pages found across the
     * filled tabs.
     */
    public static List<ItemStack> loosePages(WritingDeskBlockEntity be) {
        final List<ItemStack> pages = new ArrayList<>();
        for (int tab = 0; tab < WritingDeskBlockEntity.TAB_COUNT && pages.size() < 2; tab++) {
            final ItemStack holder = be.getTab(tab);
            if (holder.isEmpty()) continue;
            for (ItemStack page : PageCollectionItem.readPages(holder)) {
                if (!page.isEmpty()) {
                    pages.add(page.copyWithCount(1));
                    if (pages.size() == 2) break;
                }
            }
        }
        return pages;
    }
}
