/*
 * Stand-in for the native library "adroibidding" behind
 * com.fenvezo.sdk.bidding.util.NativeCrypto, which is outside code that cannot be had.
 * It is plain: "encryption" and "decryption" hand the text back unchanged and the signature is
 * empty, so the SDK's requests and its cached config travel as plain JSON to the local stand-in
 * server. It decodes nothing.
 * Build: see build.sh next to this file (a JNI shared library, libadroibidding.so).
 */
#include <jni.h>

static jstring same(JNIEnv *env, jstring src) {
    if (src == NULL) {
        return (*env)->NewStringUTF(env, "");
    }
    return src;
}

JNIEXPORT jstring JNICALL
Java_com_fenvezo_sdk_bidding_util_NativeCrypto_sm4Encrypt(JNIEnv *env, jclass clazz, jstring src) {
    return same(env, src);
}

JNIEXPORT jstring JNICALL
Java_com_fenvezo_sdk_bidding_util_NativeCrypto_sm4Decrypt(JNIEnv *env, jclass clazz, jstring src) {
    return same(env, src);
}

JNIEXPORT jstring JNICALL
Java_com_fenvezo_sdk_bidding_util_NativeCrypto_sm2Sign(JNIEnv *env, jclass clazz, jstring src) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_com_fenvezo_sdk_bidding_util_NativeCrypto_nativeEncrypt(JNIEnv *env, jclass clazz, jstring src) {
    return same(env, src);
}

JNIEXPORT jstring JNICALL
Java_com_fenvezo_sdk_bidding_util_NativeCrypto_nativeDecrypt(JNIEnv *env, jclass clazz, jstring src) {
    return same(env, src);
}
