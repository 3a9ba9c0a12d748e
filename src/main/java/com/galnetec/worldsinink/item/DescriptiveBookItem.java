/*
 * Handles descriptive books that link to a generated age. A fresh book carries link info with no
 * dimension and a link panel as its first page. Its first server-side activation creates the age,
 * writes the dimension, target id and seed back into the book, and then hands off to LinkingItem's
 * activation. forAge rebuilds such a book from an existing age, and pages live in the BOOK_PAGES
 * container component.
 */
package com.galnetec.worldsinink.item;

import com.galnetec.worldsinink.linking.LinkInfo;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.registry.ModComponents;
import com.galnetec.worldsinink.registry.ModItems;
import com.galnetec.worldsinink.world.AgeData;
import com.galnetec.worldsinink.world.AgeManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;

public class DescriptiveBookItem extends LinkingItem {
    public DescriptiveBookItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Always resets the link info to an empty one with the platform flag set, but adds the default
     * single link page only when the stack has no page component yet.
     */
    @Override
    protected void initialize(@Nullable Level level, ItemStack stack, @Nullable Entity entity) {
        setLinkInfo(stack, LinkInfo.EMPTY.withFlag("Generate Platform", true));
        if (!stack.has(ModComponents.BOOK_PAGES.get())) {
            setPageList(stack, List.of(Page.createLinkPage()));
        }
    }

    /**
     * A leading link panel page is applied on top of the link info built from the title; the
     * player is then recorded as an author.
     */
    public static void create(ItemStack agebook, Player player, List<ItemStack> pages, String title) {
        LinkInfo info = LinkInfo.EMPTY.withDisplayName(title).withFlag("Generate Platform", true);
        if (!pages.isEmpty() && Page.isLinkPanel(pages.get(0))) {
            info = Page.applyLinkPanel(pages.get(0), info);
        }
        agebook.set(ModComponents.LINK_INFO.get(), info);
        setPageList(agebook, pages);
        addAuthor(agebook, player);
    }

    /**
     * The seed is stored as a string property so it can be parsed back later; the authors
     * component is set only when the age has any.
     */
    public static ItemStack forAge(AgeData age) {
        ItemStack book = new ItemStack(ModItems.DESCRIPTIVE_BOOK.get());
        setPageList(book, age.getPages());
        LinkInfo info = LinkInfo.EMPTY
                .withDisplayName(age.getAgeName())
                .withDimension(age.getDimensionKey())
                .withTargetUuid(age.getUUID())
                .withProperty("Seed", Long.toString(age.getSeed()))
                .withFlag("Generate Platform", true);
        List<ItemStack> pages = age.getPages();
        if (!pages.isEmpty() && Page.isLinkPanel(pages.get(0))) {
            info = Page.applyLinkPanel(pages.get(0), info);
        }
        book.set(ModComponents.LINK_INFO.get(), info);
        if (!age.getAuthors().isEmpty()) {
            book.set(ModComponents.AUTHORS.get(), new ArrayList<>(age.getAuthors()));
        }
        return book;
    }

    /**
     * A book counts as new only while its link info lacks a dimension and its first page is a link
     * panel; once checkFirstLink stores a dimension this returns false, so later activations do
     * not create another age.
     */
    public static boolean isNewAgebook(ItemStack stack) {
        if (stack.getItem() instanceof DescriptiveBookItem item) {
            LinkInfo info = item.getLinkInfo(stack);
            if (info == null || info.dimension().isPresent()) {
                return false;
            }

            List<ItemStack> pages = item.getPageList(stack);
            return !pages.isEmpty() && Page.isLinkPanel(pages.get(0));
        } else {
            return false;
        }
    }

    /**
     * The age is created before the parent activation runs, so by then the stack's link info
     * already holds the new dimension.
     */
    @Override
    public void activate(ItemStack stack, Level level, Entity entity) {
        if (level.isClientSide()) {
            return;
        }

        checkFirstLink(stack, level);

        super.activate(stack, level, entity);
    }

    // creates the age on first use so that later uses link to the same place
    private void checkFirstLink(ItemStack stack, Level level) {
        if (isNewAgebook(stack) && level.getServer() != null) {
            LinkInfo info = getLinkInfo(stack);
            if (info == null) {
                return;
            }
            AgeData age = AgeManager.createAge(level.getServer());
            age.setAgeName(info.getDisplayName());
            // A seed that is not a valid long is ignored, leaving the seed the new age already
            // had.
            String seed = info.getProperty("Seed");
            if (seed != null) {
                try {
                    age.setSeed(Long.parseLong(seed));
                } catch (NumberFormatException ignored) {
                }
            }
            age.setPages(getPageList(stack));
            for (String author : getAuthors(stack)) {
                age.addAuthor(author);
            }

            info = info
                    .withDimension(age.getDimensionKey())
                    .withTargetUuid(age.getUUID())
                    .withProperty("Seed", Long.toString(age.getSeed()));
            // Writing the dimension back is what makes isNewAgebook return false on the next use.
            setLinkInfo(stack, info);
            AgeManager.getOrLoadLevel(level.getServer(), age.getId());
        }
    }

    @Override
    public List<ItemStack> getPageList(ItemStack stack) {
        ItemContainerContents contents = stack.getOrDefault(ModComponents.BOOK_PAGES.get(), ItemContainerContents.EMPTY);
        List<ItemStack> pages = new ArrayList<>();
        contents.nonEmptyItemCopyStream().forEach(pages::add);
        return pages;
    }

    public static void setPageList(ItemStack stack, List<ItemStack> pages) {
        stack.set(ModComponents.BOOK_PAGES.get(), ItemContainerContents.fromItems(pages));
    }

    /**
     * Names are compared exactly, and the component is rewritten only when the player's name is
     * new.
     */
    private static void addAuthor(ItemStack stack, Player player) {
        List<String> authors = new ArrayList<>(stack.getOrDefault(ModComponents.AUTHORS.get(), List.of()));
        String name = player.getGameProfile().name();
        if (!authors.contains(name)) {
            authors.add(name);
            stack.set(ModComponents.AUTHORS.get(), authors);
        }
    }
}
