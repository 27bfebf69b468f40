/*
 * Java entry points to a native cipher library that is loaded once, when the class is first
 * initialized. The public wrappers turn a null native result into an empty string, while the raw
 * sm4 and sign methods are package-visible and return whatever the native code gives.
 */
package com.fenvezo.sdk.bidding.util;

import androidx.annotation.NonNull;

public class NativeCrypto {
    static {
        // If the library cannot be loaded, class initialization fails with UnsatisfiedLinkError,
        // and no method of this class can then be used.
        System.loadLibrary("adroibidding");
    }

    /**
     * 加密
     *
     * @note 返回空字符串不代表异常引起，具体要看调用的时候的加密内容以及最终的解密效果
     */
    @NonNull
    public static String encrypt(String src) {
        String result = nativeEncrypt(src);
        return (null != result) ? result : "";

    }

    /**
     * 解密
     *
     * @note 返回空字符串不代表异常引起，具体要看调用的时候的解密内容
     */
    @NonNull
    public static String decrypt(String src) {
        String result = nativeDecrypt(src);
        return (null != result) ? result : "";
    }


    static native String sm4Encrypt(String src);

    static native String sm4Decrypt(String src);

    static native String sm2Sign(String src);

    static native String nativeEncrypt(String src);

    static native String nativeDecrypt(String src);

}
