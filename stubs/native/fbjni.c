/* Stand-in for fbjni's native library. In this stand-in a HybridData's native pointer is a JNI
 * global reference to the Java peer that plays the native object (see uilib.c). */
#include <jni.h>
#include <stdint.h>

/* Lets the peer go when the HybridData is destroyed. */
JNIEXPORT void JNICALL Java_com_facebook_jni_HybridData_00024Destructor_deleteNative(JNIEnv *env, jclass cls, jlong ptr) {
    if (ptr)
        (*env)->DeleteGlobalRef(env, (jobject) (intptr_t) ptr);
}
