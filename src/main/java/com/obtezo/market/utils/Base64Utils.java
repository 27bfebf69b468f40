/*
 * Converts strings to and from Base64 over UTF-8 bytes, using Android's Base64 in DEFAULT mode;
 * null or empty input gives null.
 */
package com.obtezo.market.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Utils {

    public static String decodeBase64(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String result = null;
        // Base64.decode throws IllegalArgumentException on malformed input, and this method does
        // not catch it.
        byte[] bytes = Base64.decode(str, Base64.DEFAULT);
        try {
            result = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }

    public static String encodeBase64(String str) {
        String result = null;
        if (str == null || str.length() == 0) {
            return result;
        }
        try {
            byte[] encode = str.getBytes("UTF-8");
            // DEFAULT wraps output lines at 76 characters and ends the output with a newline.
            result = Base64.encodeToString(encode, Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }
}
