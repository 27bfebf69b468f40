/*
 * Adapts a Baidu splash ad to the mediation framework's splash loader. load builds the request
 * with the size, display extras and a timeout, creates the ad with this object as both load and
 * interaction listener, and starts loading. The adLoaded flag, set by the first successful load
 * callback, decides whether a later SDK failure counts as a load failure or as an ad error. showAd
 * places the loaded ad into a caller-supplied container, and onDestroy releases it.
 */
package com.fenvezo.sdk.bidding.mediation.baidu;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.MediationAdStatus;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;
import com.fenvezo.sdk.bidding.mediation.custom.splash.CustomMediationSplashLoader;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashAdListener;
import com.baidu.mobads.sdk.api.SplashInteractionListener;

public class BaiduSplashAdLoader extends CustomMediationSplashLoader implements SplashAdListener, SplashInteractionListener {

    private SplashAd splashAd;

    private ICustomMediationAdConfig config;

    /**
     * Switches once from false to true in onADLoaded. Nothing resets it, so after a load succeeds
     * every later failure goes to callAdError.
     */
    private boolean adLoaded = false;

    @Override
    public MediationAdStatus getAdStatus() {
        MediationAdStatus status = MediationAdStatus.AD_VALID_NOT;
        if (splashAd != null && splashAd.isReady()) {
            status = MediationAdStatus.AD_VALID_YES;
        }
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Splash ad status=" + status);
        }
        return status;
    }

    @Override
    public void load(Context context, FenvezoAdRequest adRequest, ICustomMediationAdConfig config) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Start loading splash ad.");
        }
        this.config = config;
        RequestParameters.Builder builder = new RequestParameters.Builder()
                .setHeight(adRequest.getAdHeightInDp())
                .setWidth(adRequest.getAdWidthInDp())
                .addExtra("fetchAd", "false")
                .addExtra("displayDownloadInfo", "true")
                .addExtra("use_dialog_frame", "true");
        if (adRequest.getTimeoutInMills() > 0) {
            builder.addExtra("timeout", "" + adRequest.getTimeoutInMills());
        } else {
            builder.addExtra("timeout", "4200");
        }
        BaiduAdUtils.applyExtraParams(config.getSlotId(), builder, config.getExtraParam());
        // The builder is complete at this point, because the request is built into the SplashAd
        // constructor and the extra params must already be applied.
        splashAd = new SplashAd(context.getApplicationContext(), config.getSlotId(), builder.build(), this);
        int floorPrice = config.getBiddingFloorPrice();
        if (floorPrice > 0) {
            splashAd.setBidFloor(floorPrice);
        }
        splashAd.load();
    }

    @Override
    public void onADLoaded() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Splash ad onADLoaded.");
        }
        // The flag is set before the success callbacks, so a failure reported during or after them
        // is treated as an ad error.
        adLoaded = true;
        if (isClientBidding()) {
            int price = -1;
            String ecpmLevel = splashAd.getECPMLevel();
            if (!TextUtils.isEmpty(ecpmLevel)) {
                try {
                    price = Integer.parseInt(ecpmLevel);
                } catch (Throwable t) {
                    // Ignored.
                }
            }
            callLoadSuccess(price);
        } else {
            callLoadSuccess();
        }
    }

    @Override
    public void onAdCacheFailed() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Splash ad onAdCacheFailed.");
        }
    }

    @Override
    public void onAdCacheSuccess() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Splash ad onAdCacheSuccess.");
        }
    }

    @Override
    public void onAdClick() {
        callAdClick();
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Splash ad onAdClick.");
        }
    }

    @Override
    public void onAdDismissed() {
        callAdClose();
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Splash ad onAdDismissed.");
        }
    }

    @Override
    public void onAdExposed() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Splash ad onAdExposed.");
        }
    }

    @Override
    public void onAdFailed(String s) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Splash ad onAdFailed: msg=" + s);
        }
        // Failures before a successful load count as load failures, and failures after it as ad
        // errors; both use the code -10000.
        if (!adLoaded) {
            callLoadFailed(-10000, s);
        } else {
            callAdError(-10000, s);
        }
    }

    @Override
    public void onAdPresent() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Splash ad onAdPresent.");
        }
        callAdShow();
    }

    @Override
    public void onAdSkip() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Splash ad onAdSkip.");
        }
    }

    @Override
    public void onDestroy() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Splash ad onDestroy.");
        }
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
    }

    @Override
    public void onLpClosed() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Splash ad onLpClosed.");
        }
    }

    @Override
    public String showAd(ViewGroup adContainer) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Call reward video ad show: " +
                    ", container=" + (adContainer != null) +
                    ", validState=" + getAdStatus() +
                    ", notNull=" + (splashAd != null));
        }

        if (splashAd == null) {
            return "ad is null";
        }
        if (adContainer == null) {
            return "adContainer is null";
        }
        splashAd.show(adContainer);
        return null;
    }

    @Override
    public void lostBidding(long winnerPrice, int reason) {

    }


    @Override
    public void winBidding(long finalPrice, long timeoutId) {

    }

}
