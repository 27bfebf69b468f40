/*
 * Null-tolerant string helpers: type-checked conversion to String, empty and blank checks, masking
 * the first half of a string, and cutting a stack trace down to its first lines.
 */
package com.fenvezo.sdk.union.device;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringUtils {
    public static String getValuableString(Object obj) {
        // Anything that is not a String, null included, becomes the empty string.
        if (!(obj instanceof String)) return "";
        return String.valueOf(obj);
    }
    public static boolean isValuableString(String str) {
        // Null, empty and whitespace-only strings are not valuable; the result is always the
        // opposite of isNullEmptyOrBlank.
        if (str == null || TextUtils.isEmpty(str.trim())) return false;
        return true;
    }
    public static boolean isNullOrEmpty(String str) {
        if (TextUtils.isEmpty(str)) return true;
        return false;
    }
    public static boolean isNullEmptyOrBlank(String str) {
        if (str == null || TextUtils.isEmpty(str.trim())) return true;
        return false;
    }
    public static String maskFirstHalf(String input) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        // Rounds up: "abcde" has 5 characters, so 3 become stars and the result is "***de"; a
        // single character becomes "*".
        int half = (input.length() + 1) / 2; // 向上取整
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < half; i++) {
            sb.append('*');
        }
        sb.append(input.substring(half));
        return sb.toString();
    }

    /**
     * 将异常的堆栈信息转换为指定行数的字符串。
     *
     * @param throwable 传入的异常
     * @param lineCount 要获取的前几行
     * @return 堆栈信息的前 n 行，以换行符分隔，不足 n 行则返回全部
     */
    public static String getStackTraceTopNLines(Throwable throwable, int lineCount) {
        // Returns a fixed message instead of null for a null throwable or a count of zero or less.
        if (throwable == null || lineCount <= 0) {
            return "Invalid throwable or count.";
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.flush();

        String fullStackTrace = sw.toString();
        // Splits on both \n and \r\n, then rejoins with the platform separator and no trailing
        // break; a count of 2 gives the exception line and the first "at" line.
        String[] lines = fullStackTrace.split("\\r?\\n");

        int actualLines = Math.min(lineCount, lines.length);

        StringBuilder sb = new StringBuilder();
        for (int i=0; i<actualLines; i++) {
            sb.append(lines[i]);
            if (i < actualLines-1) {
                sb.append(System.lineSeparator());
            }
        }
        return sb.toString();
    }
}
