/* Stand-in for the native core (libuilib). Each hybrid object's HybridData holds a JNI global
 * reference to a Java peer (stubs/java/com/velvefen/corestub), and each native method of a hybrid
 * class calls the peer's method of the same name and signature. No libc: state lives in Java. */
#include <jni.h>
#include <stdint.h>

#define HD "Lcom/facebook/jni/HybridData;"
#define DESTRUCTOR "Lcom/facebook/jni/HybridData$Destructor;"

/* A new HybridData whose native pointer is a global reference to peer. */
static jobject hybrid(JNIEnv *env, jobject peer) {
    jclass c = (*env)->FindClass(env, "com/facebook/jni/HybridData");
    jobject hd = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
    jobject d = (*env)->GetObjectField(env, hd, (*env)->GetFieldID(env, c, "mDestructor", DESTRUCTOR));
    jfieldID ptr = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, d), "mNativePointer", "J");
    (*env)->SetLongField(env, d, ptr, (jlong) (intptr_t) (*env)->NewGlobalRef(env, peer));
    return hd;
}

/* A HybridData holding a new peer of class cls. */
static jobject newPeer(JNIEnv *env, const char *cls) {
    jclass c = (*env)->FindClass(env, cls);
    return hybrid(env, (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V")));
}

/* Sets *peer to the peer behind self's mHybridData (GetFieldID also finds it in a superclass) and
 * returns the peer's method name+sig; NULL with a Java exception pending when either is missing. */
static jmethodID method(JNIEnv *env, jobject self, jobject *peer, const char *name, const char *sig) {
    jobject hd = (*env)->GetObjectField(env, self,
            (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "mHybridData", HD));
    jlong ptr = 0;
    if (hd) {
        jobject d = (*env)->GetObjectField(env, hd, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, hd), "mDestructor", DESTRUCTOR));
        ptr = (*env)->GetLongField(env, d, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, d), "mNativePointer", "J"));
    }
    if (!ptr) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), "no native object");
        return NULL;
    }
    *peer = (jobject) (intptr_t) ptr;
    return (*env)->GetMethodID(env, (*env)->GetObjectClass(env, *peer), name, sig);
}

/* One native method of com.velvefen.uilib.<cls> returning T, forwarded to the peer.
 * params: the C parameters after self, each with a leading comma; then one jvalue per parameter. */
#define R_Void
#define R_Boolean return
#define R_Int return
#define R_Long return
#define R_Double return
#define R_Object return
#define Z_Void
#define Z_Boolean 0
#define Z_Int 0
#define Z_Long 0
#define Z_Double 0
#define Z_Object 0
#define UNPAREN(...) __VA_ARGS__
#define FWD(ret, T, cls, name, sig, params, ...) \
    JNIEXPORT ret JNICALL Java_com_velvefen_uilib_##cls##_##name(JNIEnv *env, jobject self UNPAREN params) { \
        jvalue a[] = {{0}, ##__VA_ARGS__}; \
        jobject p; \
        jmethodID m = method(env, self, &p, #name, sig); \
        if (m) R_##T (*env)->Call##T##MethodA(env, p, m, a + 1); \
        return Z_##T; \
    }

#define S "Ljava/lang/String;"
#define O "Ljava/lang/Object;"
#define V "Landroid/view/View;"
#define RNA "Lcom/velvefen/uilib/utils/ReadableNativeArray;"

FWD(void, Void, controls_JavascriptHandlerImpl, handle2, "(" S S "Lcom/velvefen/uilib/webview/IAsyncResponse;)V",
    (, jstring url, jstring request, jobject callback), {.l = url}, {.l = request}, {.l = callback})

FWD(jint, Int, controls_YoGridViewAdapter, getItemViewType2, "(I)I", (, jint i), {.i = i})
FWD(jobject, Object, controls_YoGridViewAdapter, createItemView2, "(I)" V, (, jint i), {.i = i})
FWD(jlong, Long, controls_YoGridViewAdapter, getItemId2, "(I)J", (, jint i), {.i = i})
FWD(jint, Int, controls_YoGridViewAdapter, getItemCount2, "()I", ())
FWD(void, Void, controls_YoGridViewAdapter, bindView2, "(" V "I)V", (, jobject v, jint i), {.l = v}, {.i = i})

FWD(jobject, Object, events_CppCallbackImpl, nativeInvoke, "(" RNA ")" RNA, (, jobject arr), {.l = arr})
FWD(void, Void, events_CppCommonCallbackImpl, nativeInvoke, "(" RNA ")V", (, jobject arr), {.l = arr})
FWD(void, Void, events_CppOnClickListener, onclick, "()V", ())
FWD(jboolean, Boolean, events_CppOnLongClickListener, nativeOnLongClick, "()Z", ())
FWD(void, Void, events_CppOnTabSelectedListener, onNTabSelected, "(" V "Z)V", (, jobject v, jboolean b), {.l = v}, {.z = b})
FWD(jboolean, Boolean, events_CppSwipeCellAdapter, canSwipe2, "(II)Z", (, jint s, jint r), {.i = s}, {.i = r})
FWD(jobject, Object, events_CppSwipeCellAdapter, getCells2, "(II)" RNA, (, jint s, jint r), {.i = s}, {.i = r})

FWD(jobject, Object, events_CppListAdapter, getChild2, "(II)" O, (, jint g, jint c), {.i = g}, {.i = c})
FWD(jlong, Long, events_CppListAdapter, getChildId2, "(II)J", (, jint g, jint c), {.i = g}, {.i = c})
FWD(jobject, Object, events_CppListAdapter, getChildView2, "(IIZ" V V ")" V,
    (, jint g, jint c, jboolean last, jobject cv, jobject parent), {.i = g}, {.i = c}, {.z = last}, {.l = cv}, {.l = parent})
FWD(jint, Int, events_CppListAdapter, getChildrenCount2, "(I)I", (, jint g), {.i = g})
FWD(jobject, Object, events_CppListAdapter, getGroup2, "(I)" O, (, jint g), {.i = g})
FWD(jint, Int, events_CppListAdapter, getGroupCount2, "()I", ())
FWD(jlong, Long, events_CppListAdapter, getGroupId2, "(I)J", (, jint g), {.i = g})
FWD(jobject, Object, events_CppListAdapter, getGroupView2, "(IZ" V V ")" V,
    (, jint g, jboolean expanded, jobject cv, jobject parent), {.i = g}, {.z = expanded}, {.l = cv}, {.l = parent})
FWD(jint, Int, events_CppListAdapter, getHeight2, "(II)I", (, jint g, jint header), {.i = g}, {.i = header})
FWD(jint, Int, events_CppListAdapter, getViewTypeCount2, "()I", ())
FWD(jint, Int, events_CppListAdapter, getItemViewType2, "(II)I", (, jint g, jint c), {.i = g}, {.i = c})

FWD(jint, Int, events_CppTableViewAdapter, getGroupCount2, "()I", ())
FWD(jint, Int, events_CppTableViewAdapter, getChildrenCount2, "(I)I", (, jint s), {.i = s})
FWD(jobject, Object, events_CppTableViewAdapter, createItemView2, "(I)" V, (, jint t), {.i = t})
FWD(void, Void, events_CppTableViewAdapter, bindView2, "(" V "II)V", (, jobject v, jint s, jint r), {.l = v}, {.i = s}, {.i = r})
FWD(jint, Int, events_CppTableViewAdapter, getItemViewType2, "(II)I", (, jint s, jint r), {.i = s}, {.i = r})
FWD(jlong, Long, events_CppTableViewAdapter, getItemId2, "(II)J", (, jint s, jint r), {.i = s}, {.i = r})
FWD(jint, Int, events_CppTableViewAdapter, getItemHeight2, "(II)I", (, jint s, jint r), {.i = s}, {.i = r})
FWD(void, Void, events_CppTableViewAdapter, viewRecycled2, "(I" V ")V", (, jint t, jobject v), {.i = t}, {.l = v})

FWD(jboolean, Boolean, webview_JWebProtocolFactoryImpl, hasScheme2, "(" S ")Z", (, jstring s), {.l = s})
FWD(jobject, Object, webview_JWebProtocolFactoryImpl, getStreamInfo2, "(" S "I" S ")Lcom/velvefen/uilib/webview/AsyncInputStreamInfo;",
    (, jstring ref, jint id, jstring url), {.l = ref}, {.i = id}, {.l = url})

/* Values: the peers are JsonPeer and ArrayPeer. */
JNIEXPORT jobject JNICALL Java_com_velvefen_uilib_utils_NativeJson_initHybrid(JNIEnv *env, jclass cls) {
    return newPeer(env, "com/velvefen/corestub/JsonPeer");
}
FWD(jboolean, Boolean, utils_NativeJson, getBoolean, "(" S ")Z", (, jstring k), {.l = k})
FWD(jdouble, Double, utils_NativeJson, getDouble, "(" S ")D", (, jstring k), {.l = k})
FWD(jint, Int, utils_NativeJson, getInt, "(" S ")I", (, jstring k), {.l = k})
FWD(jobject, Object, utils_NativeJson, getString, "(" S ")" S, (, jstring k), {.l = k})
FWD(jboolean, Boolean, utils_NativeJson, has, "(" S ")Z", (, jstring k), {.l = k})
FWD(void, Void, utils_NativeJson, putBoolean, "(" S "Z)V", (, jstring k, jboolean v), {.l = k}, {.z = v})
FWD(void, Void, utils_NativeJson, putDouble, "(" S "D)V", (, jstring k, jdouble v), {.l = k}, {.d = v})
FWD(void, Void, utils_NativeJson, putInt, "(" S "I)V", (, jstring k, jint v), {.l = k}, {.i = v})
FWD(void, Void, utils_NativeJson, putString, "(" S S ")V", (, jstring k, jstring v), {.l = k}, {.l = v})
FWD(jobject, Object, utils_NativeJson, toString, "()" S, ())

JNIEXPORT jobject JNICALL Java_com_velvefen_uilib_utils_WritableNativeArray_initHybrid(JNIEnv *env, jclass cls) {
    return newPeer(env, "com/velvefen/corestub/ArrayPeer");
}
FWD(void, Void, utils_WritableNativeArray, pushNull, "()V", ())
FWD(void, Void, utils_WritableNativeArray, pushBoolean, "(Z)V", (, jboolean v), {.z = v})
FWD(void, Void, utils_WritableNativeArray, pushDouble, "(D)V", (, jdouble v), {.d = v})
FWD(void, Void, utils_WritableNativeArray, pushInt, "(I)V", (, jint v), {.i = v})
FWD(void, Void, utils_WritableNativeArray, pushString, "(" S ")V", (, jstring v), {.l = v})
FWD(void, Void, utils_WritableNativeArray, pushObject, "(" O ")V", (, jobject v), {.l = v})
FWD(jint, Int, utils_ReadableNativeArray, size, "()I", ())
FWD(jboolean, Boolean, utils_ReadableNativeArray, isNull, "(I)Z", (, jint i), {.i = i})
FWD(jboolean, Boolean, utils_ReadableNativeArray, getBoolean, "(I)Z", (, jint i), {.i = i})
FWD(jdouble, Double, utils_ReadableNativeArray, getDouble, "(I)D", (, jint i), {.i = i})
FWD(jobject, Object, utils_ReadableNativeArray, getString, "(I)" S, (, jint i), {.i = i})
FWD(jobject, Object, utils_ReadableNativeArray, getObject, "(I)" O, (, jint i), {.i = i})
FWD(jint, Int, utils_ReadableNativeArray, getInt, "(I)I", (, jint i), {.i = i})
FWD(jobject, Object, utils_NativeArray, toString, "()" S, ())

/* The native core's entry for NativeCore.newHybrid. */
JNIEXPORT jobject JNICALL Java_com_velvefen_corestub_NativeCore_hybridData(JNIEnv *env, jclass cls, jobject peer) {
    return hybrid(env, peer);
}

/* UIApplication and UIWindowActivity: mInstance holds a weak global reference to the object as
 * its native handle; what arrives is printed through NativeCore.log. */
static void logCall(JNIEnv *env, const char *what, jobject arg) {
    jclass c = (*env)->FindClass(env, "com/velvefen/corestub/NativeCore");
    jmethodID m = (*env)->GetStaticMethodID(env, c, "log", "(" S O ")V");
    (*env)->CallStaticVoidMethod(env, c, m, (*env)->NewStringUTF(env, what), arg);
}

static jfieldID instance(JNIEnv *env, jobject self) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "mInstance", "J");
}

#define INSTANCE(cls) \
    JNIEXPORT void JNICALL Java_com_velvefen_uilib_##cls##_createNative(JNIEnv *env, jobject self, jobject json) { \
        (*env)->SetLongField(env, self, instance(env, self), (jlong) (intptr_t) (*env)->NewWeakGlobalRef(env, self)); \
        logCall(env, #cls ".createNative", json); \
    } \
    JNIEXPORT void JNICALL Java_com_velvefen_uilib_##cls##_freeNative(JNIEnv *env, jobject self) { \
        jlong h = (*env)->GetLongField(env, self, instance(env, self)); \
        if (h) \
            (*env)->DeleteWeakGlobalRef(env, (jweak) (intptr_t) h); \
        (*env)->SetLongField(env, self, instance(env, self), 0); \
    } \
    JNIEXPORT void JNICALL Java_com_velvefen_uilib_##cls##_fireEventNative(JNIEnv *env, jobject self, jstring name) { \
        logCall(env, #cls ".fireEventNative", name); \
    }

INSTANCE(UIApplication)
INSTANCE(UIWindowActivity)
