// Stand-in for React Native's JavaOnlyMap: a WritableMap kept as a plain Java map, in the order
// its keys were put.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.NoSuchElementException;

public class JavaOnlyMap extends LinkedHashMap<String, Object> implements WritableMap {

    @Override
    public boolean hasKey(String name) {
        return containsKey(name);
    }

    private Object value(String name) {
        if (!containsKey(name)) {
            throw new NoSuchElementException(name);
        }
        return get(name);
    }

    @Override
    public String getString(String name) {
        return (String) value(name);
    }

    @Override
    public int getInt(String name) {
        return ((Number) value(name)).intValue();
    }

    @Override
    public void putString(String key, String value) {
        put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        put(key, value);
    }

    @Override
    public void putArray(String key, WritableArray value) {
        put(key, value);
    }
}
