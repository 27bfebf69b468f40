/*
 * A static helper that returns the display metrics of the given context's resources; the context
 * must not be null.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size of the device, for sizing the ad templates.
 */
public class ScreenUtils {
    private ScreenUtils() {
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
