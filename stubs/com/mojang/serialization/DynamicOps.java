// Stand-in: how a codec reads and writes one tree format (numbers, strings, booleans, lists, string-keyed maps).
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    T createNumeric(Number value);

    T createString(String value);

    T createBoolean(boolean value);

    T createList(List<T> values);

    /**
     * Map keys here are plain strings, while in DataFixerUpper the map methods work with keys of
     * the format's own type.
     */
    T createMap(Map<String, T> values);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<List<T>> getList(T input);

    DataResult<Map<String, T>> getMap(T input);

    /** Copies a tree of this format into another format. */
    default <U> U convertTo(DynamicOps<U> out, T input) {
        if (out == this) {
            @SuppressWarnings("unchecked") U same = (U) input;
            return same;
        }
        Map<String, T> map = getMap(input).result().orElse(null);
        if (map != null) {
            Map<String, U> copy = new LinkedHashMap<>();
            map.forEach((k, v) -> copy.put(k, convertTo(out, v)));
            return out.createMap(copy);
        }
        List<T> list = getList(input).result().orElse(null);
        if (list != null) return out.createList(list.stream().map(v -> convertTo(out, v)).toList());
        DataResult<String> s = getStringValue(input);
        if (s.isSuccess()) return out.createString(s.getOrThrow());
        DataResult<Number> n = getNumberValue(input);
        if (n.isSuccess()) return out.createNumeric(n.getOrThrow());
        return out.createBoolean(getBooleanValue(input).getOrThrow());
    }
}
