/*
 * Masks the night bits out of the system configuration's uiMode. Any value other than night-yes,
 * including undefined, counts as light.
 */
package com.obtezo.market.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

/** Whether the system shows the dark theme. */
public final class NightModeUtil {

    private NightModeUtil() {
    }

    public static boolean isDarkMode() {
        int mode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
