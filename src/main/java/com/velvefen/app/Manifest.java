/*
 * Holds the permission name strings as string constants, grouped in a nested class so code can
 * refer to them by field name.
 */
package com.velvefen.app;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.velvefen.app.permission.C2D_MESSAGE";
        public static final java.lang.String MESSAGE = "com.velvefen.app.push.permission.MESSAGE";
        public static final java.lang.String MIPUSH_RECEIVE = "com.velvefen.app.permission.MIPUSH_RECEIVE";
    }
}
