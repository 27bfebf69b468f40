/*
 * Static helpers convert between dp and pixels, read the screen size, and detach a view from its
 * parent. dp2px and getScreenSizeInPx read metrics through FenvezoInitProvider's application
 * context, so they take no Context argument. The other helpers use the Context passed in.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.fenvezo.sdk.bidding.FenvezoInitProvider;

public class UIUtils {

    /**
     * Uses the application context from FenvezoInitProvider, so it needs no Context but depends on
     * that provider being initialised. It rounds half up for non-negative input. Example: 14dp at
     * density 2.75 gives 38.5, plus 0.5, which truncates to 39.
     */
    public static int dp2px(float dpValue) {
        float scale = FenvezoInitProvider.getAppContext().getResources().getDisplayMetrics().density;
        // A non-positive density falls back to 1, so the input is used unscaled rather than zeroed
        // or sign-flipped.
        if (scale <= 0) {
            scale = 1;
        }
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns {width, height} in pixels for the whole display. On API 17 and up, getRealMetrics
     * includes areas such as the system bars. Older versions fall back to getMetrics, which may
     * leave those out. A null context yields {0, 0}.
     */
    public static int[] getScreenRealSizeInPx(Context context) {
        int[] sizes = new int[]{0, 0};
        if (context == null) {
            return sizes;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(displayMetrics);
        } else {
            display.getMetrics(displayMetrics);
        }
        sizes[0] = displayMetrics.widthPixels;
        sizes[1] = displayMetrics.heightPixels;
        return sizes;
    }

    /**
     * The context is dereferenced directly, so it must not be null. Each side goes through px2dp,
     * so it is rounded half up.
     */
    public static int[] getScreenSizeInDp(Context context) {
        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        return new int[]{px2dp(context, displayMetrics.widthPixels), px2dp(context, displayMetrics.heightPixels)};
    }

    public static int[] getScreenSizeInPx() {
        DisplayMetrics displayMetrics = FenvezoInitProvider.getAppContext().getResources().getDisplayMetrics();
        return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
    }

    /**
     * With a null context, the pixel value comes back truncated and unconverted. Otherwise the
     * value is divided by density and rounded half up: 1080 px at density 2.75 gives 392.7, plus
     * 0.5, which truncates to 393.
     */
    public static int px2dp(Context ctx, float pxValue) {
        if (ctx == null) {
            return (int) pxValue;
        }
        final float scale = ctx.getResources().getDisplayMetrics().density;
        float scale2 = scale;
        if (scale2 <= 0) {
            scale2 = 1;
        }
        return (int) (pxValue / scale2 + 0.5f);
    }

    /**
     * 摘除
     */
    public static void removeFromParent(final View child) {
        // Does nothing for a null child or for a parent that is not a ViewGroup, and swallows any
        // Throwable thrown by removeView.
        if (null != child) {
            try {
                ViewParent parent = child.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(child);
                }
            } catch (Throwable e) {
            }
        }
    }
}
