// Stand-in for AndroidAutoSize (me.jessyan.autosize, not on Maven Central): scales an activity's density so that the
// screen's width (or height) measures the design size in dp.
package me.jessyan.autosize;

import android.app.Activity;
import android.util.DisplayMetrics;

public final class AutoSize {
    private AutoSize() {
    }

    /**
     * Always adapts by design width here; AndroidAutoSize's global conversion uses the design
     * height when its config is not based on width.
     */
    public static void autoConvertDensityOfGlobal(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        autoConvertDensity(activity, config.getDesignWidthInDp(activity), true);
    }

    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        DisplayMetrics init = AutoSizeConfig.getInstance().getInitMetrics();
        int screenSize = isBaseOnWidth ? init.widthPixels : init.heightPixels;
        if (sizeInDp <= 0 || screenSize <= 0) {
            return;
        }
        float density = screenSize / sizeInDp;
        float scaledDensity = density * (init.scaledDensity / init.density);
        setDensity(activity, density, (int) (density * DisplayMetrics.DENSITY_DEFAULT), scaledDensity);
    }

    static void setDensity(Activity activity, float density, int densityDpi, float scaledDensity) {
        DisplayMetrics[] all = {activity.getResources().getDisplayMetrics(),
                activity.getApplication().getResources().getDisplayMetrics()};
        for (DisplayMetrics metrics : all) {
            metrics.density = density;
            metrics.densityDpi = densityDpi;
            metrics.scaledDensity = scaledDensity;
        }
    }
}
