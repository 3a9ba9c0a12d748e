/*
 * Registers seven menu types under the "worldsinink" namespace through one deferred register, each
 * built with NeoForge's IMenuTypeExtension.create from a menu constructor or factory method. Each
 * holder resolves to its menu type only after MENUS has been attached to the mod event bus and
 * menu registration has run.
 */
package com.galnetec.worldsinink.registry;

import com.galnetec.worldsinink.menu.BookBinderMenu;
import com.galnetec.worldsinink.menu.BookMenu;
import com.galnetec.worldsinink.menu.InkMixerMenu;
import com.galnetec.worldsinink.menu.PageCollectionMenu;
import com.galnetec.worldsinink.menu.ShelfMenu;
import com.galnetec.worldsinink.menu.WritingDeskMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {

    /**
     * Static fields initialise in textual order, so MENUS must stay above the holders; each holder
     * calls MENUS.register during class initialisation and would hit null otherwise.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "worldsinink");

    private ModMenus() {
    }

    /**
     * IMenuTypeExtension.create takes a factory of window id, player inventory and an extra-data
     * buffer sent from the server, so each referenced constructor or factory must accept those
     * three arguments.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<BookMenu>> BOOK =
            MENUS.register("book", () -> IMenuTypeExtension.create(BookMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<InkMixerMenu>> INK_MIXER =
            MENUS.register("ink_mixer", () -> IMenuTypeExtension.create(InkMixerMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<BookBinderMenu>> BOOK_BINDER =
            MENUS.register("book_binder", () -> IMenuTypeExtension.create(BookBinderMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<WritingDeskMenu>> WRITING_DESK =
            MENUS.register("writing_desk", () -> IMenuTypeExtension.create(WritingDeskMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<PageCollectionMenu>> PAGE_COLLECTION =
            MENUS.register("page_collection", () -> IMenuTypeExtension.create(PageCollectionMenu::new));

    /**
     * BOOKCASE and POTION_SHELF share the ShelfMenu class but use different factory methods, which
     * gives two distinct menu types registered as "bookcase" and "potion_shelf".
     */
    public static final DeferredHolder<MenuType<?>, MenuType<ShelfMenu>> BOOKCASE =
            MENUS.register("bookcase", () -> IMenuTypeExtension.create(ShelfMenu::bookcase));

    public static final DeferredHolder<MenuType<?>, MenuType<ShelfMenu>> POTION_SHELF =
            MENUS.register("potion_shelf", () -> IMenuTypeExtension.create(ShelfMenu::potionShelf));
}
