/*
 * Builds an ad config whose init, posted through StandInFill, calls fail or success based only on
 * whether an app sid was set; the dialog and debug settings, which the Baidu SDK applies, do
 * nothing here.
 */
package com.baidu.mobads.sdk.api;

/*
 * Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api), which is not on Maven Central:
 * only the members the mediation adapters call. Ads fill as StandInFill says.
 */

import android.content.Context;

public class BDAdConfig {
    public interface BDAdInitListener {
        void success();

        void fail();
    }

    private String appsid;
    private BDAdInitListener listener;

    /**
     * Succeeds when an app sid was set.
     */
    public void init() {
        StandInFill.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (appsid == null || appsid.isEmpty()) {
                    listener.fail();
                } else {
                    listener.success();
                }
            }
        });
    }

    public void preInit() {
    }

    public static class Builder {
        private final BDAdConfig config = new BDAdConfig();

        public Builder setAppsid(String appsid) {
            config.appsid = appsid;
            return this;
        }

        public Builder setDialogParams(BDDialogParams params) {
            return this;
        }

        public Builder setBDAdInitListener(BDAdInitListener listener) {
            config.listener = listener;
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public BDAdConfig build(Context context) {
            return config;
        }
    }
}
