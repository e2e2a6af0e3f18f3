// Stand-in for the native core's json object behind NativeJson (see stubs/native/uilib.c).
package com.velvefen.corestub;

import org.json.JSONException;
import org.json.JSONObject;

/** A key never set reads as false, 0 or null. */
final class JsonPeer {
    private final JSONObject mValues = new JSONObject();

    boolean getBoolean(String key) {
        return mValues.optBoolean(key);
    }

    double getDouble(String key) {
        return mValues.optDouble(key, 0);
    }

    int getInt(String key) {
        return mValues.optInt(key);
    }

    String getString(String key) {
        return mValues.has(key) ? mValues.optString(key) : null;
    }

    boolean has(String key) {
        return mValues.has(key);
    }

    void putBoolean(String key, boolean value) {
        put(key, value);
    }

    void putDouble(String key, double value) {
        put(key, value);
    }

    void putInt(String key, int value) {
        put(key, value);
    }

    void putString(String key, String value) {
        put(key, value);
    }

    private void put(String key, Object value) {
        try {
            mValues.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
