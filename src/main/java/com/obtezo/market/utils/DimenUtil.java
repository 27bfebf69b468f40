/*
 * Converts dp to pixels and reads the sizes of the screen, the status bar, the navigation bar and
 * the action bar. The converters and the bar readers fall back to the system Resources when no
 * context is given, so they then use the device's default metrics rather than those of an app
 * context. getStatusAndToolBarHeight and getContentHeight are built from the bar readers.
 */
package com.obtezo.market.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** Screen and bar sizes, and dp to pixels. */
public final class DimenUtil {

    private DimenUtil() {
    }

    /**
     * These are the framework's system resources, not the app's, so their metrics are the device
     * defaults.
     */
    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 is 27.5 px, and adding 0.5 gives 28.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()) + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        DisplayMetrics dm = context == null ? metrics() : context.getResources().getDisplayMetrics();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm) + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        DisplayMetrics dm = context == null ? metrics() : context.getResources().getDisplayMetrics();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm) + 0.5f);
    }

    public static int getWidthInPx() {
        return metrics().widthPixels;
    }

    public static int getHeightInPx() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        // Looks the dimension up by name in the framework package. An id of 0 means the device
        // defines no such dimension, and the height is then 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Height of the action bar of the activity's theme. */
    public static int getToolBarHeight(Activity activity) {
        // Reads the theme's actionBarSize attribute, with 0 when the theme does not set it. The
        // TypedArray has to be recycled once it has been read.
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int height = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return height;
    }

    public static int getStatusAndToolBarHeight(Activity activity) {
        return getStatusBarHeight(activity) + getToolBarHeight(activity);
    }

    /** Height of the screen below the status bar. */
    public static int getContentHeight(Activity activity) {
        // Uses the activity's own metrics. Only the status bar is subtracted; the action bar stays
        // in the result.
        return activity.getResources().getDisplayMetrics().heightPixels - getStatusBarHeight(activity);
    }
}
