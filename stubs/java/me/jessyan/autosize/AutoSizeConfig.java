// Stand-in for AndroidAutoSize (me.jessyan.autosize, not on Maven Central): the design size (from the manifest's
// design_width_in_dp / design_height_in_dp meta-data, 360 x 640 by default) and the system's own density, which
// stop() puts back.
package me.jessyan.autosize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private final DisplayMetrics initMetrics = new DisplayMetrics();
    private int designWidthInDp;
    private int designHeightInDp;

    private AutoSizeConfig() {
        initMetrics.setTo(Resources.getSystem().getDisplayMetrics());
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    /**
     * A missing design_width_in_dp gives 360 here; AndroidAutoSize's getDesignWidthInDp throws
     * when the manifest lacks it.
     */
    int getDesignWidthInDp(Context context) {
        readDesignSize(context);
        return designWidthInDp;
    }

    int getDesignHeightInDp(Context context) {
        readDesignSize(context);
        return designHeightInDp;
    }

    private void readDesignSize(Context context) {
        if (designWidthInDp > 0) {
            return;
        }
        designWidthInDp = 360;
        designHeightInDp = 640;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                designWidthInDp = meta.getInt("design_width_in_dp", designWidthInDp);
                designHeightInDp = meta.getInt("design_height_in_dp", designHeightInDp);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // the defaults stay
        }
    }

    DisplayMetrics getInitMetrics() {
        return initMetrics;
    }

    /** Gives the activity back the system's own density. */
    public void stop(Activity activity) {
        // Only this activity's density is reset; AndroidAutoSize's stop also stops adapting
        // activities opened later.
        AutoSize.setDensity(activity, initMetrics.density, initMetrics.densityDpi, initMetrics.scaledDensity);
    }
}
