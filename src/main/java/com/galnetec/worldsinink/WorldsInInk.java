/*
 * Sets up the mod when NeoForge constructs it, by wiring every deferred register, lifecycle
 * listener and config spec onto the two event buses. Registries, common setup, capability and
 * attribute registration, network payloads and game tests go on the mod's own bus. Linking, age,
 * server-start and command listeners go on the global game bus. Data tables are initialized in
 * common setup, and the word grammar is rebuilt from the live server registries each time a server
 * is about to start. The static `id` helper puts any path under this mod's namespace.
 */
package com.galnetec.worldsinink;

import com.mojang.logging.LogUtils;
import com.galnetec.worldsinink.advancement.ModTriggers;
import com.galnetec.worldsinink.command.WorldsInInkCommand;
import com.galnetec.worldsinink.data.Grammar;
import com.galnetec.worldsinink.data.InkEffects;
import com.galnetec.worldsinink.data.ModSymbols;
import com.galnetec.worldsinink.data.SymbolRules;
import com.galnetec.worldsinink.entity.LinkbookEntity;
import com.galnetec.worldsinink.gametest.InkGameTests;
import com.galnetec.worldsinink.instability.InstabilityData;
import com.galnetec.worldsinink.linking.LinkListenerBasic;
import com.galnetec.worldsinink.linking.LinkListenerEffects;
import com.galnetec.worldsinink.linking.LinkPermissions;
import com.galnetec.worldsinink.network.ModNetwork;
import com.galnetec.worldsinink.registry.ModBlockEntities;
import com.galnetec.worldsinink.registry.ModBlocks;
import com.galnetec.worldsinink.registry.ModComponents;
import com.galnetec.worldsinink.registry.ModCreativeTabs;
import com.galnetec.worldsinink.registry.ModEntities;
import com.galnetec.worldsinink.registry.ModItems;
import com.galnetec.worldsinink.registry.ModMenus;
import com.galnetec.worldsinink.registry.ModRecipes;
import com.galnetec.worldsinink.registry.ModSounds;
import com.galnetec.worldsinink.registry.ModStructures;
import com.galnetec.worldsinink.registry.ModWorldGen;
import com.galnetec.worldsinink.villager.ModVillagers;
import com.galnetec.worldsinink.world.AgeManager;
import com.galnetec.worldsinink.world.AgeTime;
import com.galnetec.worldsinink.world.gen.structure.VillageHouses;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;

import org.slf4j.Logger;

@Mod("worldsinink")
public class WorldsInInk {
    public static final String MODID = "worldsinink";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Mod-lifecycle events such as registry, setup, capability and attribute events are only
     * posted on `modEventBus`. Game events such as server start and commands are only posted on
     * `NeoForge.EVENT_BUS`, so a listener added to the wrong bus never fires.
     */
    public WorldsInInk(IEventBus modEventBus, ModContainer modContainer) {
        // Register all registries
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModComponents.COMPONENTS.register(modEventBus);
        ModMenus.MENUS.register(modEventBus);
        ModEntities.ENTITIES.register(modEventBus);
        ModSounds.SOUNDS.register(modEventBus);
        ModRecipes.SERIALIZERS.register(modEventBus);
        ModCreativeTabs.TABS.register(modEventBus);
        ModWorldGen.CHUNK_GENERATORS.register(modEventBus);
        ModWorldGen.BIOME_SOURCES.register(modEventBus);
        ModVillagers.POI_TYPES.register(modEventBus);
        ModVillagers.PROFESSIONS.register(modEventBus);
        ModTriggers.TRIGGERS.register(modEventBus);
        ModStructures.STRUCTURE_TYPES.register(modEventBus);
        ModStructures.PIECES.register(modEventBus);
        ModStructures.LOOT_FUNCTIONS.register(modEventBus);

        // Common setup
        modEventBus.addListener(this::commonSetup);

        // Register capabilities
        modEventBus.addListener(this::registerCapabilities);

        // Register entity attributes
        modEventBus.addListener(this::registerAttributes);

        // Network payloads
        modEventBus.addListener(ModNetwork::register);
        InkGameTests.register(modEventBus);

        // Event listeners
        NeoForge.EVENT_BUS.register(new LinkListenerBasic());
        NeoForge.EVENT_BUS.register(new LinkPermissions.Listener());
        NeoForge.EVENT_BUS.register(new LinkListenerEffects());
        NeoForge.EVENT_BUS.register(new AgeManager.Events());
        NeoForge.EVENT_BUS.register(new AgeTime.Events());
        // Runs on every server start, so each new world or integrated server gets the grammar and
        // houses built from its own registries.
        NeoForge.EVENT_BUS.addListener(this::onServerAboutToStart);
        // Fires each time the command dispatcher is built, including reloads, and re-adds the
        // mod's command tree to the fresh dispatcher.
        NeoForge.EVENT_BUS.addListener(
                (RegisterCommandsEvent event) ->
                        WorldsInInkCommand.register(event.getDispatcher()));

        // Config
        modContainer.registerConfig(ModConfig.Type.COMMON, WorldsInInkConfig.COMMON_SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, WorldsInInkConfig.CLIENT_SPEC);
    }

    /**
     * For example, `id("ink_mixer")` gives `worldsinink:ink_mixer`.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MODID, path);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // `enqueueWork` defers the lambda to the main thread after the parallel setup phase, so
        // these four static initializers don't race other mods' setup and run in the order
        // written.
        event.enqueueWork(() -> {
            InkEffects.init();
            ModSymbols.initialize();
            SymbolRules.initialize();
            InstabilityData.initialize();
        });
    }

    private void onServerAboutToStart(ServerAboutToStartEvent event) {
        // Grammar is rebuilt from the server's `registryAccess` first, so it reflects that
        // server's data-driven registry contents before village houses are added.
        Grammar.rebuild(event.getServer().registryAccess());
        // Add archivist houses to the village house pools.
        VillageHouses.addArchivistHouses(event.getServer());
    }

    /**
     * Each lambda maps a block entity and a queried side to an item handler. Only the Ink Mixer
     * passes the side on; the other four return the same handler for every face, including a null
     * side.
     */
    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Ink Mixer: the item handler depends on the side.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.INK_MIXER.get(),
                (be, side) -> be.getItemHandler(side));
        // Book Binder
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.BOOK_BINDER.get(),
                (be, side) -> be.getItemHandler());
        // Bookstand
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.BOOKSTAND.get(),
                (be, side) -> be.getItemHandler());
        // Lectern: shares BookDisplayBlockEntity with the bookstand.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.LECTERN.get(),
                (be, side) -> be.getItemHandler());
        // Book Receptacle
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.BOOK_RECEPTACLE.get(),
                (be, side) -> be.getItemHandler());
    }

    private void registerAttributes(EntityAttributeCreationEvent event) {
        // Supplies the attribute set built by `LinkbookEntity.createAttributes` for the `LINKBOOK`
        // entity type, which the game needs before that entity can be created.
        event.put(ModEntities.LINKBOOK.get(), LinkbookEntity.createAttributes().build());
    }
}
