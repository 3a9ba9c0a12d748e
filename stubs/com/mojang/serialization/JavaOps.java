// Stand-in: a tree format of plain Java objects (Map, List, Number, String, Boolean).
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public final class JavaOps implements DynamicOps<Object> {
    public static final JavaOps INSTANCE = new JavaOps();

    private JavaOps() {
    }

    @Override
    public Object createNumeric(Number value) {
        return value;
    }

    @Override
    public Object createString(String value) {
        return value;
    }

    @Override
    public Object createBoolean(boolean value) {
        return value;
    }

    @Override
    public Object createList(List<Object> values) {
        return new ArrayList<>(values);
    }

    @Override
    public Object createMap(Map<String, Object> values) {
        return new LinkedHashMap<>(values);
    }

    @Override
    public DataResult<Number> getNumberValue(Object input) {
        return input instanceof Number n ? DataResult.success(n) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Object input) {
        return input instanceof String s ? DataResult.success(s) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Object input) {
        if (input instanceof Boolean b) return DataResult.success(b);
        // A number reads as true whenever its intValue is non-zero, so 256 gives true here.
        // DataFixerUpper's default tests byteValue instead, and there 256 gives false.
        return input instanceof Number n ? DataResult.success(n.intValue() != 0) : DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public DataResult<List<Object>> getList(Object input) {
        return input instanceof List<?> l ? DataResult.success((List<Object>) l) : DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Map<String, Object>> getMap(Object input) {
        return input instanceof Map<?, ?> m ? DataResult.success((Map<String, Object>) m) : DataResult.error(() -> "Not a map: " + input);
    }
}
