/*
 * Concrete splash ad that holds its parsed data. It reports price from the data's eCPM and extra
 * info from the handler's track params, and it schedules its own render on the UI thread as soon
 * as it is constructed.
 */
package com.fenvezo.sdk.union.splash2;

import android.content.Context;

import com.fenvezo.sdk.union.device.ThreadDispatcher;

import java.util.Map;

public class SplashAdImpl extends BaseSplashAd {
    public SplashAdData adData;

    public SplashAdImpl(final Context context, final SplashAdData adData) {
        super(context);
        this.adData = adData;

        // The data is assigned before render is scheduled, because render reads getAdData, which
        // returns this field.
        ThreadDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                render();
            }
        });

    }

    @Override
    public Map<String, Object> getExtraInfo() {
        return getTrackParams();
    }

    @Override
    public double getPrice() {
        return adData.getAdEcpm();
    }

    @Override
    public SplashAdData getAdData() {
        return adData;
    }

    @Override
    public boolean isValid() {
        // Validity is decided by the base handler's isAdDataValid check.
        return super.isAdDataValid();
    }

}
