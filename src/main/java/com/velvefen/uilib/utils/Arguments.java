/*
 * Turns Java varargs into a WritableNativeArray for native code, picking a push method for each
 * value by its runtime type.
 */
package com.velvefen.uilib.utils;

public class Arguments {

    /**
     * Packs the arguments in order, each pushed by its type. Whole numbers are pushed as int,
     * Float and Double as double, and anything else (a View, a NativeJson, a String[]) as an
     * object.
     */
    public static WritableNativeArray fromJavaArgs(Object... args) {
        WritableNativeArray arr = new WritableNativeArray();
        for (Object arg : args) {
            // A null element becomes a native null in its slot, so positions stay aligned with the
            // arguments.
            if (arg == null) {
                arr.pushNull();
            } else if (arg instanceof Boolean) {
                arr.pushBoolean((Boolean) arg);
            } else if (arg instanceof Integer || arg instanceof Long
                    || arg instanceof Short || arg instanceof Byte) {
                // Long values are narrowed by intValue, so 4294967297L is pushed as 1.
                arr.pushInt(((Number) arg).intValue());
            } else if (arg instanceof Double || arg instanceof Float) {
                arr.pushDouble(((Number) arg).doubleValue());
            } else if (arg instanceof String) {
                arr.pushString((String) arg);
            } else {
                // Character, and Number types not listed above such as BigDecimal, also fall
                // through to pushObject.
                arr.pushObject(arg);
            }
        }
        return arr;
    }
}
