package com.qq.e.comm.util;

/*
 * Stand-in for the Tencent GDT (YLH) ad SDK (com.qq.e), which is not on Maven Central: only the
 * members the mediation adapters call. Ads fill as StandInFill says.
 */

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fill rule of the stand-in: a placement id that is empty or contains "nofill" gets error 5004;
 * any other fills, with an eCPM read from the digits after its last '_' ("ylh_250" bids 250),
 * else 100. Answers come on the main thread. Shows and clicks are recorded in EVENTS.
 */
public final class StandInFill {
    public static final int NO_FILL = 5004;
    /** "show:posId", "click:posId", "close:posId", in order. */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInFill() {
    }

    public static int ecpmFor(String posId) {
        if (posId == null || posId.isEmpty() || posId.contains("nofill")) {
            return -1;
        }
        int cut = posId.lastIndexOf('_');
        if (cut >= 0 && cut < posId.length() - 1) {
            try {
                return Integer.parseInt(posId.substring(cut + 1));
            } catch (NumberFormatException ignored) {
            }
        }
        return 100;
    }

    public static AdError noFill() {
        return new AdError(NO_FILL, "no fill");
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static void postDelayed(Runnable task, long delay) {
        MAIN.postDelayed(task, delay);
    }

    public static String packageFor(String posId) {
        return "com.standin.ylh." + posId.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
    }
}
