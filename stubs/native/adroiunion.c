/*
 * Stand-in for the native library "adroiunion" behind com.fenvezo.sdk.union.util.et (the union
 * SDK's request cipher), which is outside code that cannot be had. It is plain: e and d hand the
 * text back unchanged, so the SDK's ad requests and event reports travel as plain JSON to the
 * local stand-in server (stubs/java/com/fenvezo/sdk/union/server). It decodes nothing.
 * Build: see build.sh next to this file (a JNI shared library, libadroiunion.so).
 */
#include <jni.h>

static jstring same(JNIEnv *env, jstring src) {
    if (src == NULL) {
        return (*env)->NewStringUTF(env, "");
    }
    return src;
}

JNIEXPORT jstring JNICALL
Java_com_fenvezo_sdk_union_util_et_e(JNIEnv *env, jclass clazz, jstring data) {
    return same(env, data);
}

JNIEXPORT jstring JNICALL
Java_com_fenvezo_sdk_union_util_et_d(JNIEnv *env, jclass clazz, jstring data) {
    return same(env, data);
}
