/*
 * The interstitial ad handed to the app once its AdData has loaded. The constructor posts render()
 * to the UI thread, so building the template and reporting render success or failure to the
 * listener happen asynchronously. Price comes from the ad's eCPM, validity from the inherited data
 * check, and extra info from the inherited tracking parameters.
 */
package com.fenvezo.sdk.union.interstitial;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.union.adview.BaseAdView;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.model.AdData;

import java.util.Map;

/**
 * The interstitial ad the loader hands out; AbstractInterstitialAd picks and builds its template.
 */
public class InterstitialAdImpl extends AbstractInterstitialAd {

    private final AdData adData;

    public InterstitialAdImpl(Context context, @NonNull AdData adData) {
        super(context);
        this.adData = adData;
        // As with splash ads, rendering starts on the UI thread once the ad exists; the listener
        // hears onRenderSuccess or onRenderFail.
        ThreadDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                render();
            }
        });
    }

    @Override
    public AdData getAdData() {
        return adData;
    }

    /**
     * Returns the inherited adView unchanged, whatever adInfo is passed.
     */
    @Override
    public BaseAdView createView(AdData adInfo) {
        // AbstractInterstitialAd.render() picks the template itself.
        return adView;
    }

    @Override
    public boolean isValid() {
        return isAdDataValid();
    }

    @Override
    public double getPrice() {
        // The price reported for bidding is the ad data's eCPM.
        return adData.getAdEcpm();
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        return getTrackParams();
    }
}
