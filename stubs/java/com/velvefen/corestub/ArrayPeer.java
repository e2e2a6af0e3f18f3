// Stand-in for the native core's array behind WritableNativeArray and ReadableNativeArray (see
// stubs/native/uilib.c).
package com.velvefen.corestub;

import org.json.JSONArray;

final class ArrayPeer {
    private final JSONArray mItems = new JSONArray();

    void pushNull() {
        mItems.put((Object) null);
    }

    void pushBoolean(boolean value) {
        mItems.put(value);
    }

    void pushDouble(double value) {
        mItems.put((Object) value);
    }

    void pushInt(int value) {
        mItems.put(value);
    }

    void pushString(String value) {
        mItems.put(value);
    }

    /** getObject returns the object itself; toString writes it as its toString. */
    void pushObject(Object value) {
        mItems.put(value);
    }

    int size() {
        return mItems.length();
    }

    boolean isNull(int index) {
        return mItems.isNull(index);
    }

    boolean getBoolean(int index) {
        return mItems.optBoolean(index);
    }

    double getDouble(int index) {
        return mItems.optDouble(index);
    }

    int getInt(int index) {
        return mItems.optInt(index);
    }

    String getString(int index) {
        return mItems.isNull(index) ? null : mItems.optString(index);
    }

    Object getObject(int index) {
        return mItems.opt(index);
    }

    @Override
    public String toString() {
        return mItems.toString();
    }
}
