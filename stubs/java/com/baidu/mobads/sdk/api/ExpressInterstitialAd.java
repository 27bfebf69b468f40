/*
 * Fill follows the StandInFill id rule rather than a network load. show puts up no view: it only
 * logs a show event and calls onADExposed, and setDialogFrame and the Activity are ignored.
 */
package com.baidu.mobads.sdk.api;

/*
 * Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api), which is not on Maven Central:
 * only the members the mediation adapters call. Ads fill as StandInFill says.
 */

import android.app.Activity;
import android.content.Context;

/**
 * Shown: exposed at once; the host's close ends it.
 */
public class ExpressInterstitialAd {
    private final String adPlaceId;
    private ExpressInterstitialListener listener;
    private boolean loaded;
    private boolean shown;
    private int bidFloor;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void setDialogFrame(boolean dialogFrame) {
    }

    public void setBidFloor(int bidFloor) {
        this.bidFloor = bidFloor;
    }

    public void load() {
        StandInFill.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                int ecpm = StandInFill.ecpmFor(adPlaceId);
                if (ecpm < 0 || ecpm < bidFloor) {
                    listener.onNoAd(StandInFill.NO_FILL, "no fill");
                    return;
                }
                loaded = true;
                listener.onADLoaded();
                listener.onAdCacheSuccess();
            }
        });
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    public String getECPMLevel() {
        return String.valueOf(StandInFill.ecpmFor(adPlaceId));
    }

    public void show(Activity activity) {
        shown = true;
        StandInFill.EVENTS.add("show:" + adPlaceId);
        if (listener != null) {
            listener.onADExposed();
        }
    }

    public void destroy() {
        loaded = false;
    }
}
