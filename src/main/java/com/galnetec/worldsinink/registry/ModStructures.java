/*
 * Declares the mod's deferred registrations under the worldsinink namespace: two structure types,
 * a structure piece type for each, and two loot item functions. It also defines a key that names
 * the small library structure set. Each holder is created through one of the three
 * DeferredRegister fields, so an entry exists only once its register has been attached to the mod
 * event bus; reading a holder before then fails. The class holds only static constants and cannot
 * be instantiated.
 */
package com.galnetec.worldsinink.registry;

import com.mojang.serialization.MapCodec;
import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.loot.LinkPanelFunction;
import com.galnetec.worldsinink.loot.RandomSymbolPageFunction;
import com.galnetec.worldsinink.world.gen.structure.SmallLibraryPiece;
import com.galnetec.worldsinink.world.gen.structure.SmallLibraryStructure;
import com.galnetec.worldsinink.world.gen.structure.TemplateStructure;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModStructures {
  public static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES = DeferredRegister.create(Registries.STRUCTURE_TYPE, "worldsinink");
  public static final DeferredRegister<StructurePieceType> PIECES = DeferredRegister.create(Registries.STRUCTURE_PIECE, "worldsinink");
  public static final DeferredRegister<MapCodec<? extends LootItemFunction>> LOOT_FUNCTIONS = DeferredRegister.create(Registries.LOOT_FUNCTION_TYPE, "worldsinink");

  /**
   * The outer lambda is the supplier the register calls later; the inner lambda is the
   * StructureType itself, whose single method returns the structure's codec.
   */
  public static final DeferredHolder<StructureType<?>, StructureType<SmallLibraryStructure>> SMALL_LIBRARY = STRUCTURE_TYPES.register("small_library", () -> () -> SmallLibraryStructure.CODEC);
  /**
   * The cast picks the functional interface for the constructor reference, so saved pieces are
   * rebuilt through the contextless piece type.
   */
  public static final DeferredHolder<StructurePieceType, StructurePieceType> SMALL_LIBRARY_PIECE = PIECES.register("small_library", () -> (StructurePieceType.ContextlessType) SmallLibraryPiece::new);
  
  public static final DeferredHolder<StructureType<?>, StructureType<TemplateStructure>> TEMPLATE = STRUCTURE_TYPES.register("template", () -> () -> TemplateStructure.CODEC);
  /**
   * Template pieces use the template-aware piece type instead, so loading also hands the Piece
   * constructor the structure template manager.
   */
  public static final DeferredHolder<StructurePieceType, StructurePieceType> TEMPLATE_PIECE = PIECES.register("template", () -> (StructurePieceType.StructureTemplateType) TemplateStructure.Piece::new);

  public static final DeferredHolder<MapCodec<? extends LootItemFunction>, MapCodec<RandomSymbolPageFunction>> RANDOM_SYMBOL_PAGE =
    LOOT_FUNCTIONS.register("random_symbol_page", () -> RandomSymbolPageFunction.CODEC);
  public static final DeferredHolder<MapCodec<? extends LootItemFunction>, MapCodec<LinkPanelFunction>> LINK_PANEL =
    LOOT_FUNCTIONS.register("link_panel", () -> LinkPanelFunction.CODEC);

  /**
   * This is only a key: it registers nothing and is used to look up the structure set with this
   * id.
   */
  public static final ResourceKey<StructureSet> SMALL_LIBRARY_SET = ResourceKey.create(Registries.STRUCTURE_SET, WorldsInInk.id("small_library"));

  private ModStructures() {}
}
