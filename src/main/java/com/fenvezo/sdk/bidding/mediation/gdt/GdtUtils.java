/*
 * Static helpers that convert between dp and pixels, give the screen size in dp, and build a short
 * stack-trace text for error messages.
 */
package com.fenvezo.sdk.bidding.mediation.gdt;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.PrintWriter;
import java.io.StringWriter;

public class GdtUtils {

    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // A zero or negative density counts as 1, and adding 0.5 before truncating rounds the
        // result: 10 dp at density 2.75 gives 28 px.
        return (int) (dp * (scale <= 0 ? 1 : scale) + 0.5f);
    }

    public static int px2dp(Context context, float pixel) {
        if (context == null) {
            // Without a context the pixel value is only truncated, not scaled.
            return (int) pixel;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pixel / (scale <= 0 ? 1 : scale) + 0.5f);
    }

    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        int width = px2dp(context, dm.widthPixels);
        int height = px2dp(context, dm.heightPixels);
        return new int[]{width, height};
    }

    public static String getStackTraceSummary(Throwable e, int maxLineCount) {
        if (e == null) {
            return "Throwable is null.";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        // Tabs also split lines, so "\tat X" yields an empty piece and "at X", and "\r\n" yields
        // an empty piece too; every piece counts as a line.
        String[] lines = sw.toString().split("\\t|\\r|\\n");
        StringBuilder summary = new StringBuilder();
        int showLines = Math.min(lines.length, Math.max(maxLineCount, 1));
        for (int i = 0; i < showLines; i++) {
            summary.append(lines[i]);
            if (i < showLines - 1) {
                summary.append("\n");
            }
        }
        // With maxLineCount 2 and 10 pieces, two lines are kept and "... and 8 more lines
        // truncated" is appended.
        if (lines.length > maxLineCount) {
            summary.append("\n... and ").append((lines.length - maxLineCount)).append(" more lines truncated");
        }
        return summary.toString();
    }

}
