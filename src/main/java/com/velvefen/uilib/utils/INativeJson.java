/*
 * Typed get and put pairs over one json object. Getters return plain primitives with no marker for
 * a missing key, so callers use has to check first.
 */
package com.velvefen.uilib.utils;

/**
 * Key/value access to a json object. A getter on a missing key is answered by the implementation.
 */
public interface INativeJson {
    boolean getBoolean(String key);

    double getDouble(String key);

    int getInt(String key);

    String getString(String key);

    boolean has(String key);

    void putBoolean(String key, boolean value);

    void putDouble(String key, double value);

    void putInt(String key, int value);

    void putString(String key, String value);
}
