/*
 * Text helpers for logging. printLongLog cuts a long message into 2048-character slices, and
 * getStackTraceSummary reduces a Throwable's printed stack trace to its first three lines on a
 * single line.
 */
package com.obtezo.common.util;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraceUtil {

    /**
     * Empty messages return at once, and only messages longer than 2048 characters are sliced.
     */
    public static void printLongLog(String tag, String msg){
        try {

            if (TextUtils.isEmpty(msg))
                return;

            // 超过长度时按固定长度分段
            int mostLength = 2*1024;
            if (msg.length() > mostLength) {
                int chunkCount = msg.length() / mostLength;     // integer division
                // The loop runs chunkCount + 1 times so the remainder is covered. Example: length
                // 5000 gives chunkCount 2 and slices [0,2048), [2048,4096) and [4096,5000).
                for (int i = 0; i <= chunkCount; i++) {
                    int max = mostLength * (i + 1);
                    if (max < msg.length()) {
                        String str = msg.substring(mostLength * i, max);
                    } else {
                        String str = msg.substring(mostLength * i, msg.length());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getStackTraceSummary(Throwable t) {
        String message;
        if(t == null) {
            return "exception is null";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            // Print the current stack trace to PrintWriter, then retrieve the trace string
            t.printStackTrace(new PrintWriter(sw));
            String stackTraceString = sw.toString();
            // Keep only the first three lines of the trace
            int lastLine = -1;
            int foundCount = 0;
            // Each pass moves one character past the previous newline and finds the next one.
            // Example: "A\nB\nC\nD" finds 1, 3 and 5, so the summary is "A B C". With fewer than
            // three newlines, lastLine ends at -1 and "unknown error" is returned.
            while (foundCount++ < 3) {
                lastLine += 1;
                lastLine = stackTraceString.indexOf("\n", lastLine);
                if (lastLine == -1) {
                    break;
                }
            }
            if (lastLine > 0) {
                message = stackTraceString.substring(0, lastLine);
                // Tabs, newlines and carriage returns become spaces, so the summary fits on one
                // line.
                message = message.replaceAll("[\\t\\n\\r]", " ");
            } else {
                message = "unknown error";
            }
        } catch (final Throwable throwable) {
            message = "unknown error";
        } finally {
            try {
                pw.close();
            } catch (final Throwable ignored) {
            }
            try {
                sw.close();
            } catch (final Throwable ignored) {
            }
        }
        return message;
    }
}
