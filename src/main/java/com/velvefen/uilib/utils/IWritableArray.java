package com.velvefen.uilib.utils;

/**
 * Write side of IReadableArray. Values can only be appended, never replaced at an index or
 * removed.
 */
public interface IWritableArray extends IReadableArray {
    /** Adds a null value to the end of this array. */
    void pushNull();

    /** Adds a boolean value to the end of this array. */
    void pushBoolean(boolean value);

    /** Adds a double value to the end of this array. */
    void pushDouble(double value);

    /** Adds an int value to the end of this array. */
    void pushInt(int value);

    /** Adds a String value to the end of this array. */
    void pushString(String value);

    /** Adds an object value to the end of this array. */
    void pushObject(Object object);
}
