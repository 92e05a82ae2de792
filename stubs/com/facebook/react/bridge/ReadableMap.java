// Stand-in for React Native's ReadableMap: a JS object handed to Java. The getters throw for a
// missing key, as React Native's do.
package com.facebook.react.bridge;

public interface ReadableMap {

    boolean hasKey(String name);

    String getString(String name);

    int getInt(String name);
}
