/*
 * Client-only entry point that hooks the mod into NeoForge's client events. Its static handlers
 * register item model properties, menu screens, block entity and entity renderers, extra models,
 * item and block tint handlers and the sky effects used by ages. The nested GameEvents class
 * reacts to fog color, client ticks, login and logout. Per-dimension age state used by the fog
 * handler, the tick handler and setAgeEnvironment is read from ClientAges, which logout empties.
 */
package com.galnetec.worldsinink.client;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.block.FurnitureWood;
import com.galnetec.worldsinink.block.LinkPortalBlock;
import com.galnetec.worldsinink.client.render.BookReceptacleRenderer;
import com.galnetec.worldsinink.client.render.BookstandRenderer;
import com.galnetec.worldsinink.client.render.ColoredLightningRenderer;
import com.galnetec.worldsinink.client.render.LecternRenderer;
import com.galnetec.worldsinink.client.render.LinkbookRenderer;
import com.galnetec.worldsinink.client.render.MeteorRenderer;
import com.galnetec.worldsinink.client.render.ModModelLayers;
import com.galnetec.worldsinink.client.render.ShelfRenderer;
import com.galnetec.worldsinink.client.render.StarFissureRenderer;
import com.galnetec.worldsinink.client.render.WritingDeskRenderer;
import com.galnetec.worldsinink.client.screen.BookBinderScreen;
import com.galnetec.worldsinink.client.screen.BookScreen;
import com.galnetec.worldsinink.client.screen.InkMixerScreen;
import com.galnetec.worldsinink.client.screen.PageCollectionScreen;
import com.galnetec.worldsinink.client.screen.ShelfScreen;
import com.galnetec.worldsinink.client.screen.WritingDeskScreen;
import com.galnetec.worldsinink.client.sky.AgeSkyEffects;
import com.galnetec.worldsinink.client.sky.ClientSkyRenderContext;
import com.galnetec.worldsinink.item.PageCollectionItem;
import com.galnetec.worldsinink.mixin.ClientLevelAccessor;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.registry.ModBlockEntities;
import com.galnetec.worldsinink.registry.ModBlocks;
import com.galnetec.worldsinink.registry.ModEntities;
import com.galnetec.worldsinink.registry.ModItems;
import com.galnetec.worldsinink.registry.ModMenus;
import com.galnetec.worldsinink.symbol.SymbolManager;
import com.galnetec.worldsinink.world.AgeClocks;
import com.galnetec.worldsinink.world.AgeController;
import com.galnetec.worldsinink.world.AgeEnvironment;
import com.galnetec.worldsinink.world.ClientAges;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = "worldsinink", dist = Dist.CLIENT)
@EventBusSubscriber(modid = "worldsinink", value = Dist.CLIENT)
public class WorldsInInkClient {
    /**
     * Registers NeoForge's generic ConfigurationScreen as this mod's config screen factory, so the
     * mod list can open a settings screen for it.
     */
    public WorldsInInkClient(ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the registration on the main thread, because setup handlers may run in
        // parallel and ItemProperties is not meant to be filled from several threads.
        event.enqueueWork(() -> {
            // Link panels are tested first, so a stack that also counts as blank still yields 0.5;
            // blank pages yield 0.0 and any other page 1.0, giving three distinct predicate values
            // for model overrides.
            ItemProperties.register(ModItems.PAGE.get(), WorldsInInk.id("page_type"),
                    (stack, level, entity, seed) -> Page.isLinkPanel(stack) ? 0.5f
                            : Page.isBlank(stack) ? 0.0f : 1.0f);
            for (var wooden : java.util.List.of(ModItems.WRITING_DESK, ModItems.WRITING_DESK_TOP,
                    ModItems.BOOKCASE, ModItems.POTION_SHELF, ModItems.BOOKSTAND, ModItems.LECTERN,
                    ModItems.INK_MIXER, ModItems.BOOK_BINDER)) {
                // Maps the wood kind to tenths of its enum ordinal, for example ordinal 3 gives
                // 0.3, so each wood kind gets its own predicate value.
                ItemProperties.register(wooden.get(), WorldsInInk.id("wood"),
                        (stack, level, entity, seed) -> FurnitureWood.of(stack).ordinal() / 10f);
            }
            // Yields 1.0 once the folder holds at least one page and 0.0 when it is empty.
            ItemProperties.register(ModItems.FOLDER.get(), WorldsInInk.id("filled"),
                    (stack, level, entity, seed) -> PageCollectionItem.countPages(stack) > 0 ? 1.0f : 0.0f);
        });
    }

    @SubscribeEvent
    static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.BOOK.get(), BookScreen::new);
        event.register(ModMenus.INK_MIXER.get(), InkMixerScreen::new);
        event.register(ModMenus.BOOK_BINDER.get(), BookBinderScreen::new);
        event.register(ModMenus.WRITING_DESK.get(), WritingDeskScreen::new);
        event.register(ModMenus.PAGE_COLLECTION.get(), PageCollectionScreen::new);
        // Bookcase and potion shelf share ShelfScreen and differ only in the factory method used
        // to build it.
        event.register(ModMenus.BOOKCASE.get(), ShelfScreen::bookcase);
        event.register(ModMenus.POTION_SHELF.get(), ShelfScreen::potionShelf);
    }

    @SubscribeEvent
    static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.BOOKSTAND.get(), BookstandRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.LECTERN.get(), LecternRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.BOOK_RECEPTACLE.get(), BookReceptacleRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.WRITING_DESK.get(), WritingDeskRenderer::new);
        // Both shelf block entity types are drawn by the same ShelfRenderer.
        event.registerBlockEntityRenderer(ModBlockEntities.BOOKCASE.get(), ShelfRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.POTION_SHELF.get(), ShelfRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.STAR_FISSURE.get(), StarFissureRenderer::new);
        event.registerEntityRenderer(ModEntities.LINKBOOK.get(), LinkbookRenderer::new);
        event.registerEntityRenderer(ModEntities.METEOR.get(), MeteorRenderer::new);
        event.registerEntityRenderer(ModEntities.COLORED_LIGHTNING.get(), ColoredLightningRenderer::new);
    }

    @SubscribeEvent
    static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        // Each model layer key is registered as an additional model so it gets loaded and baked
        // even when no block state or item model refers to it.
        ModModelLayers.all().forEach(model -> event.register(model.key()));
    }

    @SubscribeEvent
    static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        // Tint layer 0 gets the fixed opaque ARGB color; every other layer gets opaque white,
        // which leaves its texture colors unchanged.
        event.register((stack, tint) -> tint == 0 ? 0xFF1B1B2E : 0xFFFFFFFF, ModItems.INK_VIAL.get());
    }

    @SubscribeEvent
    static void registerDimensionEffects(RegisterDimensionSpecialEffectsEvent event) {
        // Dimension types whose effects id equals this "age" id are rendered with AgeSkyEffects.
        event.register(WorldsInInk.id("age"), new AgeSkyEffects());
    }

    /** The client's level of the age gets the age's environment attributes, as AgeManager gives the server's level. */
    public static void setAgeEnvironment(ResourceKey<Level> dimension, AgeController controller) {
        Minecraft mc = Minecraft.getInstance();
        // Only the level the client currently has loaded can be updated, so calls for any other
        // dimension, or while no level is loaded, are ignored. The clock reads age time from
        // ClientAges, the partial tick from the delta tracker and the advancing flag lazily
        // through suppliers, so the attributes follow later time updates without being rebuilt.
        if (mc.level == null || !mc.level.dimension().equals(dimension)) return;
        ((ClientLevelAccessor) mc.level).worldsinink$setEnvironmentAttributes(AgeEnvironment.build(mc.level, controller,
                new AgeClocks(controller, () -> ClientAges.getTime(dimension), () -> mc.getDeltaTracker().getGameTimeDeltaPartialTick(true),
                        () -> ClientAges.isAdvancing(dimension)), mc::getCameraEntity));
    }

    /** Game-bus client events. */
    @EventBusSubscriber(modid = "worldsinink", value = Dist.CLIENT)
    static class GameEvents {
        /** Age-driven fog color. */
        @SubscribeEvent
        static void onFogColor(ViewportEvent.ComputeFogColor event) {
            // Any early return leaves the fog color that was already computed untouched.
            ClientLevel level = Minecraft.getInstance().level;
            if (level == null) return;
            AgeController ctrl = com.galnetec.worldsinink.world.ClientAges.get(level.dimension());
            if (ctrl == null) return;
            // The partial tick feeds both the smoothed time of day and the color lookup, so the
            // fog color moves smoothly between ticks.
            float partial = (float) event.getPartialTick();
            // The color is looked up for the camera's entity and the biome at the camera's block,
            // using both the raw day time and the interpolated time of day.
            com.galnetec.worldsinink.api.util.Color c = ctrl.getDynamicColor(
                    "fog", event.getCamera().getEntity(),
                    level.getBiome(event.getCamera().getBlockPosition()),
                    level.getDayTime(), level.getTimeOfDay(partial), partial);
            // A null color means the age sets no fog color here, so the existing fog color is
            // kept.
            if (c != null) {
                event.setRed(c.r());
                event.setGreen(c.g());
                event.setBlue(c.b());
            }
        }

        @SubscribeEvent
        static void onClientTick(net.neoforged.neoforge.client.event.ClientTickEvent.Post event) {
            // The age clock runs on between the server's time pushes.
            ClientLevel level = Minecraft.getInstance().level;
            // Only the dimension the client is in is advanced; other dimensions' clocks wait for
            // the next time update.
            if (level != null) ClientAges.tickTime(level.dimension());
        }

        @SubscribeEvent
        static void onLogin(net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent.LoggingIn event) {
            // Biome symbols are rebuilt from the registries the server sent on this connection,
            // since the set of biomes can differ between servers.
            SymbolManager.loadBiomeSymbols(event.getPlayer().connection.registryAccess());
        }

        @SubscribeEvent
        static void onLogout(net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent.LoggingOut event) {
            // Clearing the age state and the sky cache on logout keeps one session's ages and sky
            // data from showing up in the next world joined.
            ClientAges.clear();
            ClientSkyRenderContext.clearCache();
        }

    }

    @SubscribeEvent
    static void registerBlockColors(RegisterColorHandlersEvent.Block event) {
        // The level and position can be null when no block in a world is being colored; in that
        // case the fixed fallback color is used instead of the portal's own color.
        event.register(
                (state, level, pos, tint) -> level != null && pos != null ? LinkPortalBlock.getPortalColor(level, pos) : 0x3333FF,
                ModBlocks.LINK_PORTAL.get());
    }
}
