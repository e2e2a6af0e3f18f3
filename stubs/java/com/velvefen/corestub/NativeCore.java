// Stand-in for the native core's side of the JNI bridge (with stubs/native/uilib.c): builds hybrid
// objects the way the native core does, and prints what reaches the native side.
package com.velvefen.corestub;

import com.facebook.jni.HybridData;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public final class NativeCore {
    /** Every line printed by log, in order. */
    public static final List<String> sLog = new ArrayList<>();

    private NativeCore() {
    }

    /**
     * Builds cls through its (HybridData) constructor with a HybridData that holds peer: each
     * native method of cls then calls peer's method of the same name and signature.
     */
    public static <T> T newHybrid(Class<T> cls, Object peer) {
        try {
            Constructor<T> c = cls.getDeclaredConstructor(HybridData.class);
            c.setAccessible(true);
            return c.newInstance(hybridData(peer));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static native HybridData hybridData(Object peer);

    /** Called by the native side: prints what arrived, followed by arg when there is one. */
    static void log(String what, Object arg) {
        String line = arg == null ? what : what + " " + arg;
        sLog.add(line);
        System.out.println(line);
    }
}
