/*
 * A process-wide holder of a Context. init stores the application context when one exists, or else
 * the given context. getContext returns null until init has run.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;

/**
 * Keeps the application context for the parts of the SDK that run without one at hand.
 */
class SdkContextHolder {
    private static final SdkContextHolder INSTANCE = new SdkContextHolder();
    /**
     * volatile, so readers on other threads see the context once init has stored it.
     */
    private volatile Context context;

    static SdkContextHolder getInstance() {
        return INSTANCE;
    }

    static void init(Context context) {
        INSTANCE.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    Context getContext() {
        return context;
    }
}
