package com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.toolbox;

import android.os.Looper;

/**
 * The image loader's bookkeeping is main-thread only.
 */
final class Threads {
    private Threads() {
    }

    static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be invoked from the main thread.");
        }
    }
}
