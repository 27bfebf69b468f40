// Stand-in for the Umeng EFS launch-trace SDK (com.efs.sdk.launch, not served by Maven Central): a plain stand-in
// that writes each launch mark to the log instead of sending it to the APM service.
package com.efs.sdk.launch;

import android.app.Activity;
import android.util.Log;

public final class LaunchManager {
    private LaunchManager() {
    }

    public static void onTracePage(Activity activity, String step, boolean enabled) {
        if (enabled && activity != null) {
            Log.d("LaunchManager", activity.getClass().getSimpleName() + " " + step);
        }
    }
}
