// Stand-in: the server's recipes, read from data/*/recipe/*.json on the classpath, found by type and input.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.JavaOps;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ClasspathResources;
import net.minecraft.util.JsonText;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private static final Pattern FILE = Pattern.compile("([^/]+)/recipe/(.+)\\.json");
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    /** Reads every recipe file; shaped and shapeless crafting, and the registered serializers' types. */
    public RecipeManager() {
        ClasspathResources.read("data", FILE).forEach((path, json) -> {
            Matcher m = FILE.matcher(path);
            m.matches();
            Identifier id = Identifier.fromNamespaceAndPath(m.group(1), m.group(2));
            try {
                Recipe<?> recipe = read(asMap(JsonText.parse(json)));
                if (recipe != null) add(new RecipeHolder<>(id, recipe));
            } catch (RuntimeException e) {
                // Any bad recipe file stops loading with this exception, while the game logs a bad
                // recipe file and loads the rest.
                throw new IllegalStateException("Bad recipe " + id + ": " + e.getMessage(), e);
            }
        });
    }

    private static Recipe<?> read(Map<String, Object> json) {
        String type = (String) json.get("type");
        switch (type) {
            case "minecraft:crafting_shaped" -> {
                List<?> rows = (List<?>) json.get("pattern");
                Map<String, Object> keys = asMap(json.get("key"));
                Map<Character, Ingredient> key = new HashMap<>();
                keys.forEach((k, v) -> key.put(k.charAt(0), Ingredient.fromJson(v)));
                // The width comes from the first row alone, unchecked, and a symbol missing from
                // the key fails on Optional.of(null); the game rejects unequal rows and undefined
                // symbols with a clear error.
                int height = rows.size(), width = ((String) rows.get(0)).length();
                List<Optional<Ingredient>> pattern = new ArrayList<>();
                for (Object row : rows)
                    for (char c : ((String) row).toCharArray())
                        pattern.add(c == ' ' ? Optional.empty() : Optional.of(key.get(c)));
                return new ShapedRecipe(width, height, pattern, result(json));
            }
            case "minecraft:crafting_shapeless" -> {
                List<Ingredient> ingredients = ((List<?>) json.get("ingredients")).stream().map(Ingredient::fromJson).toList();
                return new ShapelessRecipe(ingredients, result(json));
            }
            default -> {
                RecipeSerializer<?> serializer = BuiltInRegistries.registry(Registries.RECIPE_SERIALIZER).getValue(Identifier.parse(type));
                if (serializer == null) return null;
                return serializer.codec().decode(JavaOps.INSTANCE, json).getOrThrow();
            }
        }
    }

    private static ItemStack result(Map<String, Object> json) {
        return ItemStack.CODEC.parse(JavaOps.INSTANCE, json.get("result")).getOrThrow();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        return (Map<String, Object>) o;
    }

    public void add(RecipeHolder<?> holder) {
        recipes.removeIf(r -> r.id().equals(holder.id()));
        recipes.add(holder);
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (RecipeHolder<?> holder : recipes) {
            if (holder.value().getType() == type && ((T) holder.value()).matches(input, level))
                return Optional.of((RecipeHolder<T>) holder);
        }
        return Optional.empty();
    }
}
