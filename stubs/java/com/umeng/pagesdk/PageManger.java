// Stand-in for the Umeng APM page-trace SDK (com.umeng.pagesdk, not served by Maven Central): a plain stand-in
// that keeps the begin/end marks of each page step in the log instead of sending them to the APM service.
package com.umeng.pagesdk;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class PageManger {
    private static final Map<String, Long> BEGIN = new HashMap<>();

    private PageManger() {
    }

    public static synchronized void onTracePageBegin(Activity activity, String step, boolean enabled) {
        if (enabled && activity != null) {
            BEGIN.put(activity.getClass().getName() + "#" + step, SystemClock.elapsedRealtime());
        }
    }

    public static synchronized void onTracePageEnd(Activity activity, String step, boolean enabled) {
        if (!enabled || activity == null) {
            return;
        }
        Long begin = BEGIN.remove(activity.getClass().getName() + "#" + step);
        if (begin != null) {
            Log.d("PageManger", activity.getClass().getSimpleName() + " " + step + " "
                    + (SystemClock.elapsedRealtime() - begin) + " ms");
        }
    }
}
