// Stand-in: a loot table of pools; each roll picks a weighted entry (an item or nothing) and runs its functions.
package net.minecraft.world.level.storage.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JavaOps;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    /**
     * Reads the data form: {"pools": [{"rolls": n | {"min", "max"}, "entries": [{"type": "minecraft:item" |
     * "minecraft:empty", "name", "weight", "functions": [{"function": id, ...}]}]}]}. Functions are
     * minecraft:set_count (count n | {"min", "max"}), minecraft:copy_state and those in the loot function registry.
     * Pool "conditions": minecraft:block_state_property, survives_explosion (always here), random_chance. Decoding only.
     */
    public static final Codec<LootTable> DIRECT_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, LootTable value) {
            // Encoding always fails in this stub; Minecraft's codec can encode loot tables.
            return DataResult.error(() -> "Loot tables are not encoded here");
        }

        @Override
        public <T> DataResult<LootTable> parse(DynamicOps<T> ops, T input) {
            try {
                return DataResult.success(read(map(ops.convertTo(JavaOps.INSTANCE, input))));
            } catch (RuntimeException e) {
                return DataResult.error(() -> "Bad loot table: " + e.getMessage());
            }
        }
    };

    private final List<Pool> pools;

    public LootTable(List<Pool> pools) {
        this.pools = List.copyOf(pools);
    }

    /** This table with the other's pools rolled after its own. */
    public LootTable withPoolsOf(LootTable other) {
        List<Pool> all = new ArrayList<>(pools);
        all.addAll(other.pools);
        return new LootTable(all);
    }

    public List<ItemStack> getRandomItems(LootParams params) {
        // Each call rolls with a new unseeded random source here; Minecraft takes the random
        // source from the level or a given seed.
        LootContext context = new LootContext(params, RandomSource.create());
        List<ItemStack> out = new ArrayList<>();
        for (Pool pool : pools) pool.roll(context, out);
        return out;
    }

    public record Range(int min, int max) {
        int sample(RandomSource random) {
            return max <= min ? min : min + random.nextInt(max - min + 1);
        }
    }

    public record Entry(@Nullable Item item, int weight, List<LootItemFunction> functions) {
    }

    public record Pool(Range rolls, List<Entry> entries, List<Predicate<LootContext>> conditions) {
        void roll(LootContext context, List<ItemStack> out) {
            if (!conditions.stream().allMatch(c -> c.test(context))) return;
            int total = entries.stream().mapToInt(Entry::weight).sum();
            for (int n = rolls.sample(context.getRandom()); n > 0 && total > 0; n--) {
                int pick = context.getRandom().nextInt(total);
                for (Entry entry : entries) {
                    pick -= entry.weight();
                    if (pick >= 0) continue;
                    if (entry.item() != null) {
                        ItemStack stack = new ItemStack(entry.item());
                        for (LootItemFunction function : entry.functions()) stack = function.apply(stack, context);
                        if (!stack.isEmpty()) out.add(stack);
                    }
                    break;
                }
            }
        }
    }

    private static LootTable read(Map<String, Object> json) {
        List<Pool> pools = new ArrayList<>();
        for (Object p : list(json.get("pools"))) {
            Map<String, Object> pool = map(p);
            List<Entry> entries = new ArrayList<>();
            for (Object e : list(pool.get("entries"))) {
                Map<String, Object> entry = map(e);
                String type = String.valueOf(entry.getOrDefault("type", "minecraft:item"));
                int weight = ((Number) entry.getOrDefault("weight", 1)).intValue();
                Item item = null;
                if (Identifier.parse(type).getPath().equals("item")) {
                    Identifier id = Identifier.parse((String) entry.get("name"));
                    item = BuiltInRegistries.ITEM.getValue(id);
                    if (item == null) throw new IllegalArgumentException("Unknown item " + id);
                } else if (!Identifier.parse(type).getPath().equals("empty")) {
                    throw new IllegalArgumentException("Unsupported entry type " + type);
                }
                List<LootItemFunction> functions = new ArrayList<>();
                // Entry conditions are not read here, so every entry always stays in the draw;
                // Minecraft entries can carry conditions.
                for (Object f : list(entry.get("functions"))) functions.add(function(map(f)));
                entries.add(new Entry(item, weight, functions));
            }
            List<Predicate<LootContext>> conditions = new ArrayList<>();
            for (Object c : list(pool.get("conditions"))) conditions.add(condition(map(c)));
            // Pool functions and bonus rolls are not read here; Minecraft pools apply both.
            pools.add(new Pool(range(pool.getOrDefault("rolls", 1)), entries, conditions));
        }
        return new LootTable(pools);
    }

    private static Predicate<LootContext> condition(Map<String, Object> json) {
        switch (Identifier.parse((String) json.get("condition")).toString()) {
            case "minecraft:survives_explosion" -> {
                return c -> true;
            }
            case "minecraft:random_chance" -> {
                float chance = ((Number) json.get("chance")).floatValue();
                return c -> c.getRandom().nextFloat() < chance;
            }
            case "minecraft:block_state_property" -> {
                Map<String, Object> wanted = map(json.get("properties"));
                return c -> {
                    BlockState state = c.getParameter(LootContextParams.BLOCK_STATE);
                    return state != null && wanted.entrySet().stream().allMatch(w -> state.getValues().keySet().stream()
                            .anyMatch(p -> p.getName().equals(w.getKey()) && value(state, p).equals(String.valueOf(w.getValue()))));
                };
            }
            default -> throw new IllegalArgumentException("Unknown loot condition " + json.get("condition"));
        }
    }

    private static <T extends Comparable<T>> String value(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }

    /** minecraft:copy_state: the listed properties of the broken block's state onto the item's block state values. */
    private static LootItemFunction copyState(List<?> names) {
        return new LootItemFunction() {
            @Override
            public ItemStack apply(ItemStack stack, LootContext context) {
                BlockState state = context.getParameter(LootContextParams.BLOCK_STATE);
                if (state == null) return stack;
                Map<String, String> values = new HashMap<>(stack.getOrDefault(DataComponents.BLOCK_STATE, BlockItemStateProperties.EMPTY).properties());
                for (Property<?> p : state.getValues().keySet())
                    if (names.contains(p.getName())) values.put(p.getName(), value(state, p));
                stack.set(DataComponents.BLOCK_STATE, new BlockItemStateProperties(values));
                return stack;
            }

            @Override
            public MapCodec<? extends LootItemFunction> codec() {
                throw new UnsupportedOperationException();
            }
        };
    }

    private static LootItemFunction function(Map<String, Object> json) {
        Identifier id = Identifier.parse((String) json.get("function"));
        if (id.equals(Identifier.withDefaultNamespace("copy_state"))) return copyState(list(json.get("properties")));
        if (id.equals(Identifier.withDefaultNamespace("set_count"))) {
            Range count = range(json.get("count"));
            return new LootItemFunction() {
                @Override
                public ItemStack apply(ItemStack stack, LootContext context) {
                    // The add flag is ignored here; Minecraft's set_count can add to the stack's
                    // current count.
                    return stack.copyWithCount(count.sample(context.getRandom()));
                }

                @Override
                public MapCodec<? extends LootItemFunction> codec() {
                    throw new UnsupportedOperationException();
                }
            };
        }
        MapCodec<? extends LootItemFunction> codec = BuiltInRegistries.registry(Registries.LOOT_FUNCTION_TYPE).getValue(id);
        if (codec == null) throw new IllegalArgumentException("Unknown loot function " + id);
        return codec.decode(JavaOps.INSTANCE, json).getOrThrow();
    }

    private static Range range(Object value) {
        if (value instanceof Number n) return new Range(n.intValue(), n.intValue());
        Map<String, Object> m = map(value);
        return new Range(((Number) m.get("min")).intValue(), ((Number) m.get("max")).intValue());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        if (value instanceof Map<?, ?> m) return (Map<String, Object>) m;
        throw new IllegalArgumentException("Expected an object, got " + value);
    }

    private static List<?> list(Object value) {
        return value == null ? List.of() : (List<?>) value;
    }
}
