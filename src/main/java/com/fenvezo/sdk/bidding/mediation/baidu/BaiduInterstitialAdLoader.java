package com.fenvezo.sdk.bidding.mediation.baidu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.MediationAdStatus;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;
import com.fenvezo.sdk.bidding.mediation.custom.interstitial.CustomMediationInterstitialLoader;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;

/**
 * Loads and shows a Baidu ExpressInterstitialAd and acts as its listener, turning Baidu callbacks
 * into mediation call* events. load() creates the ad, sets this object as the listener, applies a
 * positive floor price and starts loading. onADLoaded reports success, with a price parsed from
 * the eCPM level when client bidding, and onAdFailed and onNoAd report failure. getAdStatus and
 * showAd both depend on isReady; showAd returns null once it shows and an error string otherwise.
 * onDestroy destroys the Baidu ad and clears the field, so a later status check gives AD_VALID_NOT
 * and show returns "ad is null".
 */
public class BaiduInterstitialAdLoader extends CustomMediationInterstitialLoader implements ExpressInterstitialListener {
    
    /**
     * Replaced on every load without destroying the previous instance; released only in onDestroy.
     */
    private ExpressInterstitialAd interstitialAd;
    
    @Override
    public MediationAdStatus getAdStatus() {
        MediationAdStatus adStatus = MediationAdStatus.AD_VALID_NOT;
        // Both a missing ad and an ad that is not ready give AD_VALID_NOT.
        if (interstitialAd != null && interstitialAd.isReady()) {
            adStatus = MediationAdStatus.AD_VALID_YES;
        }
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Interstitial ad status=" + adStatus);
        }
        return adStatus;
    }

    @Override
    public void load(Context context, FenvezoAdRequest adRequest, ICustomMediationAdConfig mediationAdConfig) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Start loading interstitial ad.");
        }
        // The application context is passed, so the ad does not keep the caller's Context.
        interstitialAd = new ExpressInterstitialAd(context.getApplicationContext(), mediationAdConfig.getSlotId());
        interstitialAd.setDialogFrame(true);
        // The listener is set before load() so the load callbacks below reach this object.
        interstitialAd.setLoadListener(this);
        // A floor of zero or less is not sent, leaving Baidu's own floor in place.
        if (mediationAdConfig.getBiddingFloorPrice() > 0) {
            interstitialAd.setBidFloor(mediationAdConfig.getBiddingFloorPrice());
        }
        interstitialAd.load();
    }

    @Override
    public void onADExposed() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Interstitial ad onADExposed");
        }
        callAdShow();
    }
    
    @Override
    public void onADExposureFailed() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Interstitial ad onADExposureFailed");
        }
        // An exposure failure carries no Baidu code, so it is reported as the generic ad error
        // -10000.
        callAdError(-10000, "Unknown error");
    }
    
    @Override
    public void onADLoaded() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Interstitial ad onADLoaded.");
        }
        
        // With client bidding, the eCPM level string becomes the bid price. For example, "350"
        // gives 350, while an empty string or "3.5" (which throws) leaves -1.
        if (isClientBidding()) {
            int price = -1;
            String ecpmLevel = interstitialAd.getECPMLevel();
            if (!TextUtils.isEmpty(ecpmLevel)) {
                try {
                    price = Integer.parseInt(ecpmLevel);
                } catch (Throwable e) {
                }
            }
            callLoadSuccess(price);
        } else {
            callLoadSuccess();
        }
    }
    
    @Override
    public void onAdCacheFailed() {
        // Cache results are only logged; load success is already reported in onADLoaded.
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Interstitial ad onAdCacheFailed");
        }
    }
    
    @Override
    public void onAdCacheSuccess() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Interstitial ad onAdCacheSuccess");
        }
    }
    
    @Override
    public void onAdClick() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Interstitial ad onAdClick.");
        }
        callAdClick();
    }
    
    @Override
    public void onAdClose() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Interstitial ad onAdClose.");
        }
        callAdClose();
    }
    
    @Override
    public void onAdFailed(int code, String msg) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Interstitial ad onAdFailed: code=" + code + ", msg=" + msg);
        }
        // Load errors and no-fill both end in callLoadFailed with Baidu's own code and message.
        callLoadFailed(code, msg);
    }

    @Override
    public void onDestroy() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Interstitial ad onDestroy");
        }
        if (interstitialAd != null) {
            // The Baidu ad is destroyed before the reference is dropped, so its resources are
            // released.
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
    
    @Override
    public void onLpClosed() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Interstitial ad onLpClosed");
        }
    }
    
    @Override
    public void onNoAd(int code, String msg) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Interstitial ad onNoAd: code=" + code + ", msg=" + msg);
        }
        callLoadFailed(code, msg);
    }
    
    /**
     * Loss results are not forwarded to Baidu.
     */
    @Override
    public void lostBidding(long lossPrice, int reason) {
        
    }
    
    @Override
    public String showAd(Activity activity) {
        if (CustomMediationInitializer.isLogEnabled()) {
            // The activity flag logs true only when the activity is neither finishing nor
            // destroyed.
            Log.i("mediation.baidu", "Call interstitial ad show: " +
                    ", activity=" + (activity != null && !activity.isFinishing() && !activity.isDestroyed()) +
                    ", isValid=" + (interstitialAd == null ? "null ad" : interstitialAd.isReady()) +
                    ", notNull=" + (interstitialAd != null));
        }
        // The checks run in order: missing ad, then not ready, then an unusable activity; the
        // first match becomes the returned error.
        if (interstitialAd == null) {
            return "ad is null";
        }
        if (!interstitialAd.isReady()) {
            return "ad is not ready";
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return "activity is not valid";
        }
        interstitialAd.show(activity);
        // Null tells the caller the show call was made.
        return null;
    }

    /**
     * Win results are not forwarded to Baidu.
     */
    @Override
    public void winBidding(long winPrice, long lossPrice) {
        
    }
}
