package com.galnetec.worldsinink.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.block.FurnitureWood;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.standalone.StandaloneModelKey;

/**
 * Standalone models shared by the dynamic renderers.
 *
 * <p>The lectern and bookstand pieces are one model per wood; the writing desk pieces are shared.
 * Each is fetched through its {@link StandaloneModelKey} and drawn by {@link #submit}.
 */
public final class ModModelLayers {
    private ModModelLayers() {
    }

    /** A standalone model paired with the key it is fetched by. */
    public record Model(Identifier id, StandaloneModelKey<BlockStateModelPart> key) {
        static Model of(String path) {
            Identifier id = WorldsInInk.id(path);
            // The key resolves the model by the id's string form, so two Models built from the
            // same path share one key.
            return new Model(id, new StandaloneModelKey<>(id::toString));
        }
    }

    /**
     * One entry per FurnitureWood constant, with %s replaced by the wood's serialized name; a wood
     * serialized as "oak" gives "block/lectern/oak_body".
     */
    public static final Map<FurnitureWood, Model> LECTERN_BODY = perWood("block/lectern/%s_body");
    public static final Map<FurnitureWood, Model> LECTERN_REST = perWood("block/lectern/%s_rest");
    public static final Map<FurnitureWood, Model> BOOKSTAND_BODY = perWood("block/bookstand/%s_body");
    public static final Map<FurnitureWood, Model> BOOKSTAND_REST = perWood("block/bookstand/%s_rest");

    /** Paper stacks of one to five layers, indexed by layer count minus one. */
    public static final List<Model> DESK_PAPER = List.of(
            Model.of("block/writing_desk/paper_1"),
            Model.of("block/writing_desk/paper_2"),
            Model.of("block/writing_desk/paper_3"),
            Model.of("block/writing_desk/paper_4"),
            Model.of("block/writing_desk/paper_5"));
    /** A single book, scaled and tinted per book by the writing desk renderer. */
    public static final Model DESK_BOOK = Model.of("block/writing_desk/book");

    /** Every model the renderers fetch, for the registration event. */
    public static List<Model> all() {
        // Copied into a new ArrayList because List.of is immutable. The result holds 5 paper
        // models, 1 book and four entries per wood.
        List<Model> all = new ArrayList<>(DESK_PAPER);
        all.add(DESK_BOOK);
        for (Map<FurnitureWood, Model> models : List.of(LECTERN_BODY, LECTERN_REST, BOOKSTAND_BODY, BOOKSTAND_REST)) {
            all.addAll(models.values());
        }
        return all;
    }

    private static Map<FurnitureWood, Model> perWood(String pattern) {
        // EnumMap iterates in declaration order, so all() lists the woods in a fixed order.
        Map<FurnitureWood, Model> map = new EnumMap<>(FurnitureWood.class);
        for (FurnitureWood wood : FurnitureWood.values()) {
            map.put(wood, Model.of(pattern.formatted(wood.getSerializedName())));
        }
        return map;
    }

    /** The block's wood, defaulting to oak where the block has no wood property. */
    public static FurnitureWood woodOf(BlockState state) {
        // Any block without the wood property is drawn with the oak models.
        return state.hasProperty(FurnitureWood.PROPERTY) ? state.getValue(FurnitureWood.PROPERTY) : FurnitureWood.OAK;
    }

    /** The model fetched through the standalone model manager, drawn with the cutout block render type. */
    public static void submit(Model model, PoseStack pose, SubmitNodeCollector collector, int light) {
        // An empty tint array draws the model untinted.
        submit(model, pose, collector, light, new int[0]);
    }

    /** {@link #submit}, but tinted with {@code color}. */
    public static void submit(Model model, PoseStack pose, SubmitNodeCollector collector, int light, int color) {
        submit(model, pose, collector, light, new int[]{color});
    }

    /**
     * Looks the model up on every call rather than caching it, so the current model manager is
     * always used.
     */
    private static void submit(Model model, PoseStack pose, SubmitNodeCollector collector, int light, int[] tints) {
        BlockStateModelPart part = Minecraft.getInstance().getModelManager().getStandaloneModel(model.key());
        // If the manager has no model for this key, nothing is drawn and no error is raised.
        if (part != null) {
            collector.submitBlockModel(pose, RenderTypes.cutoutMovingBlock(), List.of(part), tints,
                    light, OverlayTexture.NO_OVERLAY, 0);
        }
    }
}
