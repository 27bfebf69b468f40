/*
 * Provides small string helpers: a blank test, a digits-only test and a cleanup that trims text to
 * one line of bounded length.
 */
package com.obtezo.market.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {

    public static boolean isNumeric(String str) {
        if (isBlank(str))
            return false;
        else
            return str.matches("\\d+");
    }

    /**
     * For example "  a\tb\n " with maxLen 2 trims to "a\tb", becomes "a b", then "a "; each tab,
     * CR or LF turns into one space, so "\r\n" becomes two. A negative maxLen throws in substring
     * and is caught, returning the text as cleaned so far.
     */
    public static String trimAndTruncate(String content, int maxLen) {

        try {

            if (TextUtils.isEmpty(content)) {
                return content;
            }
            // 去除首尾空格
            content = content.trim();
            // 替换制表符、回车和换行
            Pattern p = Pattern.compile("\t|\r|\n");
            Matcher m = p.matcher(content);
            content = m.replaceAll(" ");

            if (content.length() > maxLen) {
                content = content.substring(0, maxLen);
            }

        } catch (Exception e) {
        }

        return content;
    }

    public static boolean isBlank(String str) {
        return (str == null || TextUtils.isEmpty(str.trim()));
    }
}
