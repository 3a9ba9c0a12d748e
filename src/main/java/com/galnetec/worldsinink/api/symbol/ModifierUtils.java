package com.galnetec.worldsinink.api.symbol;

import com.galnetec.worldsinink.api.util.Color;
import com.galnetec.worldsinink.api.util.ColorGradient;
import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.api.world.logic.Modifier;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

/**
 * Helpers for the shared modifiers. Blocks and biomes are kept as stacks, each in one modifier
 * whose dangling amount grows with the number of entries still on it.
 */
public final class ModifierUtils {

    private static final String GRADIENT = "gradient";
    private static final String BLOCKS = "blocks";
    private static final String BIOMES = "biomes";

    private ModifierUtils() {
    }

    /**
     * Takes the gradient modifier. Never null: without one, an empty gradient is returned.
     */
    public static ColorGradient popGradient(AgeDirector controller) {
        ColorGradient gradient = controller.popModifier(GRADIENT).asGradient();
        return gradient != null ? gradient : new ColorGradient();
    }

    /**
     * Takes the gradient modifier, or gives a gradient of the single color (r, g, b) when there is
     * none or it holds no colors.
     */
    public static ColorGradient popGradient(AgeDirector controller, float r, float g, float b) {
        ColorGradient gradient = popGradient(controller);
        if (gradient.getColorCount() == 0)
            gradient.pushColor(new Color(r, g, b));
        return gradient;
    }

    public static void pushBlock(AgeDirector controller, BlockDescriptor block) {
        push(controller, BLOCKS, block);
    }

    /**
     * Takes the most recently pushed block that is usable in any of the categories, searching down
     * from the top of the stack; blocks above it stay. No categories accepts any block. Null when
     * none matches.
     */
    @Nullable
    public static BlockDescriptor popBlockMatching(AgeDirector controller, BlockCategory... categories) {
        List<Object> stack = take(controller, BLOCKS);
        BlockDescriptor found = null;
        for (int i = stack.size() - 1; i >= 0 && found == null; i--) {
            if (stack.get(i) instanceof BlockDescriptor block && matches(block, categories)) {
                found = block;
                stack.remove(i);
            }
        }
        put(controller, BLOCKS, stack);
        return found;
    }

    public static void pushBiome(AgeDirector controller, ResourceKey<Biome> biome) {
        push(controller, BIOMES, biome);
    }

    /**
     * Takes the most recently pushed biome, or null when none is left.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static ResourceKey<Biome> popBiome(AgeDirector controller) {
        List<Object> stack = take(controller, BIOMES);
        Object top = stack.isEmpty() ? null : stack.remove(stack.size() - 1);
        put(controller, BIOMES, stack);
        return (ResourceKey<Biome>) top;
    }

    /**
     * Combines two wavelengths by their mean, so 1 and 2 give 1.5.
     */
    public static float averageLengths(float first, float second) {
        return (first + second) / 2.0f;
    }

    private static boolean matches(BlockDescriptor block, BlockCategory... categories) {
        if (categories.length == 0)
            return true;
        for (BlockCategory category : categories) {
            if (block.isUsable(category))
                return true;
        }
        return false;
    }

    private static void push(AgeDirector controller, String id, Object value) {
        List<Object> stack = take(controller, id);
        stack.add(value);
        put(controller, id, stack);
    }

    /**
     * Pops the stack modifier as a fresh list, so the popped value is never changed in place.
     */
    private static List<Object> take(AgeDirector controller, String id) {
        List<Object> stack = new ArrayList<>();
        if (controller.popModifier(id).getValue() instanceof List<?> list)
            stack.addAll(list);
        return stack;
    }

    private static void put(AgeDirector controller, String id, List<Object> stack) {
        // An emptied stack is not stored again, so it cannot dangle.
        if (!stack.isEmpty())
            controller.setModifier(id, new Modifier(stack, stack.size() * Modifier.DEFAULT_DANGLING));
    }
}
