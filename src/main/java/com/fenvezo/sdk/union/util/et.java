/*
 * Loads the native library adroiunion on first use and declares two native String methods.
 */
package com.fenvezo.sdk.union.util;

class et {

    static {
        System.loadLibrary("adroiunion");
    }

    public static native String e(String data);
    public static native String d(String data);
}
