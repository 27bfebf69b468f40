package com.qq.e.comm.managers;

/*
 * Stand-in for the Tencent GDT (YLH) ad SDK (com.qq.e), which is not on Maven Central: only the
 * members the mediation adapters call. Ads fill as StandInFill says.
 */

import android.content.Context;

import com.qq.e.comm.util.StandInFill;

public final class GDTAdSdk {
    private static String appId;

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    private GDTAdSdk() {
    }

    public static void initWithoutStart(Context context, String id) {
        appId = id;
    }

    /**
     * Succeeds once initWithoutStart has given an app id.
     */
    public static void start(final OnStartListener listener) {
        StandInFill.post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty()) {
                    listener.onStartFailed(new IllegalStateException("app id missing"));
                } else {
                    listener.onStartSuccess();
                }
            }
        });
    }
}
