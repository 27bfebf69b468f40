/*
 * Adapts a GDT UnifiedInterstitialAD to the custom interstitial loader. load checks that the
 * context is a live Activity, builds the ad with video options taken from the request, attaches
 * the same optional query and package-name extras as the banner loader, and starts the request.
 * GDT calls back into this object, and each callback becomes a base-class notification;
 * onADReceive also records that an ad arrived and attaches the eCPM under client bidding. showAd
 * shows the ad only when it exists, is valid and the activity is still alive. onDestroy closes and
 * releases the ad, after which the status, show and bidding calls report or do nothing.
 */
package com.fenvezo.sdk.bidding.mediation.gdt;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.MediationAdStatus;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;
import com.fenvezo.sdk.bidding.mediation.custom.interstitial.CustomMediationInterstitialLoader;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class GdtInterstitialAdLoader extends CustomMediationInterstitialLoader implements UnifiedInterstitialADListener {
    /**
     * Replaced by each load that passes the activity checks; null before that and after onDestroy.
     */
    private UnifiedInterstitialAD interstitialAd;
    /**
     * The config from the latest load that passed the activity checks.
     */
    private ICustomMediationAdConfig adConfig;

    /**
     * Set to true in onADReceive before success is reported; onDestroy does not reset it.
     */
    private boolean adLoaded = false;
    /**
     * Set by onRenderFail and cleared by onRenderSuccess, so it holds the outcome of the latest
     * render callback.
     */
    private boolean renderFailed = false;

    @Override
    public MediationAdStatus getAdStatus() {
        MediationAdStatus result = MediationAdStatus.AD_VALID_NOT;
        // AD_VALID_YES only while the ad object exists and GDT reports it valid.
        if (interstitialAd != null && interstitialAd.isValid()) {
            result = MediationAdStatus.AD_VALID_YES;
        }
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Interstitial ad status=" + result);
        }
        return result;
    }

    @Override
    public void load(Context context, final FenvezoAdRequest adRequest, final ICustomMediationAdConfig adConfig) {
        if (CustomMediationInitializer.isLogEnabled()) {
            boolean isFinishingOrDestroyed = false;
            if ((context instanceof Activity)) {
                Activity activity = (Activity) context;
                isFinishingOrDestroyed = activity.isFinishing() || activity.isDestroyed();
            }
            Log.i("mediation.gdt", "Start loading interstitial ad: ctxNotNull=" + (context != null)
                    + ", isActivity=" + (context instanceof Activity)
                    + ", activityOk=" + ((context instanceof Activity) && !isFinishingOrDestroyed));
        }

        // Both context checks fail with -20001 and return before any field is assigned.
        if (!(context instanceof Activity)) {
            callLoadFailed(-20001, "Context must be activity.");
            return;
        }

        final Activity activity = (Activity) context;
        if (activity.isFinishing() || activity.isDestroyed()) {
            callLoadFailed(-20001, "Activity is finishing or destroyed.");
            return;
        }

        this.adConfig = adConfig;
        interstitialAd = new UnifiedInterstitialAD(activity, adConfig.getSlotId(), this);
        // Autoplay is muted unless the request turns video sound on, and the detail page is always
        // muted. The play policy is translated as NEVER to 2, WIFI to 0 and any other policy to 1.
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(!adRequest.isVideoVoiceOn())
                .setAutoPlayPolicy(GdtMediationInitializer.transferVideoAutoPlayPolicy(adRequest.getVideoAutoPlayPolicy()))
                .setDetailPageMuted(true)
                .build();
        interstitialAd.setVideoOption(videoOption);

        LoadAdParams loadAdParams = null;
        // Any error while building the extras is swallowed, so loadAD below still runs, possibly
        // without extras.
        try {
            Map<String, Object> extraParamMap = adConfig.getExtraParam();
            if (extraParamMap != null && !extraParamMap.isEmpty()) {
                Object tempObj = extraParamMap.get("key_extra_param_query");
                if (tempObj instanceof String) {
                    loadAdParams = new LoadAdParams();
                    Map<String, String> devExtra = loadAdParams.getDevExtra();
                    if (devExtra == null) {
                        devExtra = new HashMap<>();
                    }
                    devExtra.put("query", (String) tempObj);
                    loadAdParams.setDevExtra(devExtra);
                }
                tempObj = extraParamMap.get("key_extra_param_pkgnames");
                // Example: package names ["a", "b"] are sent as the string ["a","b"]; entries that
                // are not strings are skipped, and a list with none gives [].
                if (tempObj instanceof Collection && !((Collection<?>) tempObj).isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("[");
                    Collection<?> pkgList = (Collection<?>) tempObj;
                    for (Object pkg : pkgList) {
                        if (pkg instanceof String) {
                            sb.append("\"")
                                    .append(pkg)
                                    .append("\"")
                                    .append(",");
                        }
                    }
                    if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    sb.append("]");
                    // Reuses the params from the query step so that both extras end up in the same
                    // devExtra map.
                    if (loadAdParams == null) {
                        loadAdParams = new LoadAdParams();
                    }
                    Map<String, String> devExtra = loadAdParams.getDevExtra();
                    if (devExtra == null) {
                        devExtra = new HashMap<>();
                    }
                    devExtra.put("apknames", sb.toString());
                    loadAdParams.setDevExtra(devExtra);
                }
                // Params are attached only if at least one of the two keys produced an entry.
                if (loadAdParams != null) {
                    interstitialAd.setLoadAdParams(loadAdParams);
                }
            }
        } catch (Throwable e) {
        }
        // The outcome arrives through onADReceive or onNoAD.
        interstitialAd.loadAD();
    }

    @Override
    public void lostBidding(long winPrice, int loseReason) {
        if (interstitialAd != null) {
            Map<String, Object> lossExtraInfo = new HashMap<>();
            // The host's loss reason is translated into GDT's code; does nothing once the ad is
            // gone.
            lossExtraInfo.put("lossReason", GdtMediationInitializer.getGdtBiddingLossReason(loseReason));
            interstitialAd.sendLossNotification(lossExtraInfo);
        }
    }

    @Override
    public void onADClicked() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Interstitial ad onADClicked.");
        }
        callAdClick();
    }

    @Override
    public void onADClosed() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Interstitial ad onADClosed.");
        }
        callAdClose();
    }

    @Override
    public void onADExposure() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Interstitial ad onADExposure.");
        }
        callAdShow();
    }

    @Override
    public void onADLeftApplication() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Interstitial ad onADLeftApplication.");
        }
    }

    @Override
    public void onADOpened() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Interstitial ad onADOpened.");
        }
    }

    @Override
    public void onADReceive() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Interstitial ad onADReceive.");
        }
        // Set before the success notice, so code that runs from the callback already sees the ad
        // as loaded.
        adLoaded = true;
        if (isClientBidding()) {
            // Under client bidding, the eCPM from GDT goes up with the success notice.
            callLoadSuccess(interstitialAd.getECPM());
        } else {
            callLoadSuccess();
        }
    }

    @Override
    public void onDestroy() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Interstitial ad onDestroy.");
        }
        if (interstitialAd != null) {
            // The ad is closed before it is destroyed, and the field is nulled so that later
            // status checks report not valid and showAd returns "ad is null".
            interstitialAd.close();
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Interstitial ad onNoAD: code="
                    + (adError == null ? -1 : adError.getErrorCode())
                    + ", msg=" + (adError == null ? "unknown" : adError.getErrorMsg()));
        }
        // A null error becomes code -1 with the message "unknown".
        callLoadFailed((adError != null ? adError.getErrorCode() : -1),
                (adError != null ? adError.getErrorMsg() : "unknown"));
    }

    @Override
    public void onRenderFail() {
        // Unlike the other callbacks, this logs whether or not logging is enabled.
        Log.i("mediation.gdt", "Interstitial ad onRenderFail.");
        renderFailed = true;
    }

    @Override
    public void onRenderSuccess() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Interstitial ad onRenderSuccess.");
        }
        renderFailed = false;
    }

    @Override
    public void onVideoCached() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Interstitial ad onVideoCached.");
        }
    }

    @Override
    public String showAd(Activity context) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Call interstitial ad show: , activity=" + (context != null && !context.isFinishing() && !context.isDestroyed())
                    + ", validState=" + getAdStatus()
                    + ", notNull=" + (interstitialAd != null));
        }
        // The checks run in order (the ad exists, GDT reports it valid, the activity is alive),
        // and the first one that fails returns its message; null means show was called.
        if (interstitialAd == null) {
            return "ad is null";
        }
        if (!interstitialAd.isValid()) {
            return "ad is not valid";
        }
        if (context == null || context.isFinishing() || context.isDestroyed()) {
            return "activity is not valid";
        }
        interstitialAd.show(context);
        return null;
    }

    @Override
    public void winBidding(long winPrice, long secondPrice) {
        if (interstitialAd != null) {
            Map<String, Object> extraInfo = new HashMap<>();
            extraInfo.put("expectCostPrice", (int) winPrice);
            // The win price is cast to int and wraps around above Integer.MAX_VALUE; secondPrice
            // is not sent.
            interstitialAd.sendWinNotification(extraInfo);
        }
    }
}
