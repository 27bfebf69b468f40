/*
 * Sets the window's status bar colour and the light or dark tone of its icons for an activity.
 * setStatusBarColor paints the bar and then hands the tone to setStatusBarDarkMode, which can also
 * be called alone or through setStatusBarMode. Every entry point does nothing for a null activity.
 */
package com.obtezo.market.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Colour of the status bar and the tone (dark or light) of its icons. */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /** darkMode: dark icons, for a light bar. */
    public static void setStatusBarDarkMode(Activity activity, boolean darkMode) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Only the light-status-bar bit is changed, and the other system UI flags read here are
        // written back untouched, so fullscreen or navigation flags set elsewhere survive.
        int flags = decor.getSystemUiVisibility();
        flags = darkMode ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** The same as setStatusBarDarkMode. */
    public static void setStatusBarMode(Activity activity, boolean darkMode) {
        setStatusBarDarkMode(activity, darkMode);
    }

    /**
     * Paints the status bar: color, or fallbackColor when color is 0; the content is laid out
     * below the bar.
     */
    public static void setStatusBarColor(Activity activity, int color, int fallbackColor, boolean darkMode) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The window paints the bar colour only when it draws system bar backgrounds and
        // translucent status is cleared; otherwise the colour set below has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // A colour of 0 is fully transparent, so it can't be asked for directly: 0 always selects
        // fallbackColor.
        window.setStatusBarColor(color != 0 ? color : fallbackColor);
        setStatusBarDarkMode(activity, darkMode);
    }
}
