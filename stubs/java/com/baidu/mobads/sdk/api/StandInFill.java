/*
 * Decides fill locally from the id alone instead of asking an ad server, and posts every answer to
 * the main looper.
 */
package com.baidu.mobads.sdk.api;

/*
 * Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api), which is not on Maven Central:
 * only the members the mediation adapters call. Ads fill as StandInFill says.
 */

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fill rule of the stand-in: an ad place id that is empty or contains "nofill" gets error 40300;
 * any other fills, with an eCPM read from the digits after its last '_' ("bd_150" bids 150), else
 * 100. Answers come on the main thread. Shows and clicks are recorded in EVENTS.
 */
public final class StandInFill {
    public static final int NO_FILL = 40300;
    /** "show:adPlaceId", "click:adPlaceId", "close:adPlaceId", in order. */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInFill() {
    }

    public static int ecpmFor(String adPlaceId) {
        if (adPlaceId == null || adPlaceId.isEmpty() || adPlaceId.contains("nofill")) {
            return -1;
        }
        int cut = adPlaceId.lastIndexOf('_');
        if (cut >= 0 && cut < adPlaceId.length() - 1) {
            try {
                return Integer.parseInt(adPlaceId.substring(cut + 1));
            } catch (NumberFormatException ignored) {
            }
        }
        return 100;
    }

    static void post(Runnable task) {
        MAIN.post(task);
    }

    static void postDelayed(Runnable task, long delay) {
        MAIN.postDelayed(task, delay);
    }
}
