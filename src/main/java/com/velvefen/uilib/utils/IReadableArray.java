/*
 * Index-based read access to an array of mixed values, with size for bounds and isNull checks.
 */
package com.velvefen.uilib.utils;

public interface IReadableArray {

    boolean isNull(int index);

    boolean getBoolean(int index);

    double getDouble(int index);

    int getInt(int index);

    String getString(int index);

    Object getObject(int index);

    int size();

}
