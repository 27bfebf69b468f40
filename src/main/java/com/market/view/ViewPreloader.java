/*
 * Inflates the main layout once, on the first idle moment of the calling thread's message queue,
 * and then discards the views, so only the loaded classes and resources remain. preload must be
 * called on a thread that has a Looper, the UI thread here, because it registers with that
 * thread's queue.
 */
package com.market.view;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.obtezo.app.MarketApplication;
import com.obtezo.appstore.R;

/**
 * Warms up the main screen while the splash shows: once the UI thread is idle it inflates the main
 * layout once, so its view classes and resources are loaded before MainActivity opens.
 */
public final class ViewPreloader {
    private static final ViewPreloader INSTANCE = new ViewPreloader();

    private boolean preloaded;

    private ViewPreloader() {
    }

    public static ViewPreloader getInstance() {
        return INSTANCE;
    }

    public void preload() {
        if (preloaded) {
            return;
        }
        preloaded = true;
        Looper.myQueue().addIdleHandler(() -> {
            Context context = MarketApplication.getRootContext();
            try {
                LayoutInflater.from(context).inflate(R.layout.zy_activity_main_new, new FrameLayout(context), false);
            } catch (RuntimeException e) {
                // A failed inflate clears the flag, so a later preload() can try again; returning
                // false below removes the handler after this one run.
                preloaded = false;
            }
            return false;
        });
    }
}
