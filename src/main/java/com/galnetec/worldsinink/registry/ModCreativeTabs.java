/*
 * Registers two creative-mode tabs under the worldsinink namespace through a deferred register, so
 * each tab is built only when that register is processed. The common tab lists furniture in every
 * wood variant, then standalone blocks, decay blocks and books. The pages tab is placed after it
 * and fills itself from ink effect properties and the symbol manager. Both contents lambdas read
 * those sources only when a tab's items are built, so the sources must be populated by then.
 */
package com.galnetec.worldsinink.registry;

import com.galnetec.worldsinink.api.symbol.AgeSymbol;
import com.galnetec.worldsinink.block.FurnitureWood;
import com.galnetec.worldsinink.data.InkEffects;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.symbol.SymbolManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
    private ModCreativeTabs() {
    }

    /**
     * Every tab id shares this namespace, so the two tabs become worldsinink:common and
     * worldsinink:pages.
     */
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "worldsinink");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> COMMON = TABS.register("common", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.worldsinink.common"))
            .icon(() -> new ItemStack(ModItems.DESCRIPTIVE_BOOK.get()))
            .displayItems((parameters, output) -> {
                // Each wood yields eight stacks, one per furniture item tagged with that wood, so
                // the furniture is grouped by wood rather than by item; N woods give 8N entries.
                for (FurnitureWood wood : FurnitureWood.values()) {
                    output.accept(FurnitureWood.withWood(new ItemStack(ModItems.INK_MIXER.get()), wood));
                    output.accept(FurnitureWood.withWood(new ItemStack(ModItems.BOOK_BINDER.get()), wood));
                    output.accept(FurnitureWood.withWood(new ItemStack(ModItems.WRITING_DESK.get()), wood));
                    output.accept(FurnitureWood.withWood(new ItemStack(ModItems.WRITING_DESK_TOP.get()), wood));
                    output.accept(FurnitureWood.withWood(new ItemStack(ModItems.BOOKCASE.get()), wood));
                    output.accept(FurnitureWood.withWood(new ItemStack(ModItems.POTION_SHELF.get()), wood));
                    output.accept(FurnitureWood.withWood(new ItemStack(ModItems.BOOKSTAND.get()), wood));
                    output.accept(FurnitureWood.withWood(new ItemStack(ModItems.LECTERN.get()), wood));
                }
                output.accept(ModItems.CRYSTAL.get());
                output.accept(ModItems.BOOK_RECEPTACLE.get());
                // Decay blocks appear in the iteration order of the DECAY map, which is not sorted
                // here.
                ModBlocks.DECAY.values().forEach(block -> output.accept(block.get()));

                output.accept(ModItems.INK_VIAL.get());
                output.accept(ModItems.FOLDER.get());
                output.accept(ModItems.PORTFOLIO.get());
                output.accept(ModItems.BOOSTER_PACK.get());
                output.accept(ModItems.UNLINKED_BOOK.get());
                output.accept(ModItems.LINKING_BOOK.get());
                output.accept(ModItems.DESCRIPTIVE_BOOK.get());
            }).build());

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> PAGES = TABS.register("pages", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.worldsinink.pages"))
            .withTabsBefore(COMMON.getKey())
            .icon(Page::createLinkPage)
            .displayItems((parameters, output) -> {
                output.accept(Page.createPage());
                output.accept(Page.createLinkPage());

                // Sorting a copy leaves the collection from getProperties untouched, and
                // "Relative" is then skipped. For example, properties Relative, Flat and Dusty
                // yield link pages for Dusty, then Flat.
                List<String> linkproperties = new ArrayList<>(InkEffects.getProperties());
                Collections.sort(linkproperties);
                for (String property : linkproperties) {
                    if (property.equals("Relative")) continue;
                    output.accept(Page.createLinkPage(property));
                }

                List<AgeSymbol> symbols = new ArrayList<>(SymbolManager.getAgeSymbols());
                // Orders symbols by card rank, counting a missing rank as 0, then by id string to
                // break ties. So an unranked symbol precedes a rank-1 one, and two rank-1 symbols
                // appear alphabetically by id.
                symbols.sort(Comparator.comparing((AgeSymbol s) -> SymbolManager.getCardRank(s.id()) == null ? 0 : SymbolManager.getCardRank(s.id())).thenComparing(s -> s.id().toString()));
                for (AgeSymbol symbol : symbols) {
                    output.accept(Page.createSymbolPage(symbol.id()));
                }
            }).build());
}
