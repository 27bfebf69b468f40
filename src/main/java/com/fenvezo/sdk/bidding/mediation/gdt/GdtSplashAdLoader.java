/*
 * Adapts a GDT SplashAD to the mediation splash loader. load builds the ad with this object as its
 * listener, attaches optional dev-extra parameters and only fetches the ad, and showAd later
 * displays it in a caller's container. The SDK callbacks are passed on to the base class as load
 * success or failure, show, click and close events, and bidding results go back to the SDK as win
 * or loss notices. onDestroy drops the ad, so afterwards the status reports not valid, showAd
 * returns a reason string and bidding notices are skipped.
 */
package com.fenvezo.sdk.bidding.mediation.gdt;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.MediationAdStatus;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;
import com.fenvezo.sdk.bidding.mediation.custom.splash.CustomMediationSplashLoader;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class GdtSplashAdLoader extends CustomMediationSplashLoader implements SplashADListener {

    /**
     * Set once an ad has loaded, so a later onNoAD counts as an ad error and not as a load
     * failure.
     */
    private boolean loaded = false;
    private SplashAD splashAd = null;
    private ICustomMediationAdConfig adConfig = null;

    @Override
    public MediationAdStatus getAdStatus() {
        // AD_VALID_YES only when an ad exists and the SDK still reports it valid; before load or
        // after onDestroy the status is AD_VALID_NOT.
        MediationAdStatus status = MediationAdStatus.AD_VALID_NOT;
        if (splashAd != null && splashAd.isValid()) {
            status = MediationAdStatus.AD_VALID_YES;
        }
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Splash ad status=" + status);
        }
        return status;
    }

    @Override
    public void load(Context context, FenvezoAdRequest req, ICustomMediationAdConfig config) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Start loading splash ad.");
        }
        adConfig = config;
        // Built from the application context, and each load call replaces the earlier ad object.
        splashAd = new SplashAD(context.getApplicationContext(), config.getSlotId(), this, 3600);
        LoadAdParams params = null;
        // Extract extra params
        try {
            // Errors while reading the extras are swallowed, so the fetch below still runs; no
            // parameters are applied if the failure comes before setLoadAdParams.
            Map<String, Object> extra = config.getExtraParam();
            if (extra != null && !extra.isEmpty()) {
                Object query = extra.get("key_extra_param_query");
                if (query instanceof String) {
                    params = new LoadAdParams();
                    Map<String, String> devExtra = params.getDevExtra();
                    if (devExtra == null) {
                        devExtra = new HashMap<>();
                    }
                    devExtra.put("query", (String)query);
                    params.setDevExtra(devExtra);
                }
                Object pkgNames = extra.get("key_extra_param_pkgnames");
                // Joins only the String entries into a JSON-style array, so ["a", 7, "b"] becomes
                // ["a","b"] and a collection with no strings gives [].
                if (pkgNames instanceof Collection && !((Collection<?>) pkgNames).isEmpty()) {
                    Collection<?> pkgCollection = (Collection<?>) pkgNames;
                    StringBuilder sb = new StringBuilder();
                    sb.append("[");
                    for (Object o : pkgCollection) {
                        if (o instanceof String) {
                            sb.append("\"").append((String)o).append("\"").append(",");
                        }
                    }
                    if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    sb.append("]");
                    if (params == null) {
                        params = new LoadAdParams();
                    }
                    Map<String, String> devExtra = params.getDevExtra();
                    if (devExtra == null) {
                        devExtra = new HashMap<>();
                    }
                    devExtra.put("apknames", sb.toString());
                    params.setDevExtra(devExtra);
                }
                if (params != null) {
                    splashAd.setLoadAdParams(params);
                }
            }
        } catch (Throwable e) {}
        // Only fetches; nothing is displayed until showAd is called.
        splashAd.fetchAdOnly();
    }

    @Override
    public void onDestroy() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Splash ad onDestroy.");
        }
        splashAd = null;
    }

    @Override
    public void lostBidding(long l, int i) {
        if (splashAd != null) {
            HashMap<String, Object> map = new HashMap<>();
            // The first argument is not used; only the reason code is sent, after
            // getGdtBiddingLossReason converts it for the SDK.
            map.put("lossReason", GdtMediationInitializer.getGdtBiddingLossReason(i));
            splashAd.sendLossNotification(map);
        }
    }

    /**
     * The win notice carries the win price under "expectCostPrice"; the second price is unused.
     */
    @Override
    public void winBidding(long l, long l1) {
        if (splashAd != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("expectCostPrice", (int) l);
            splashAd.sendWinNotification(map);
        }
    }

    @Override
    public void onADDismissed() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Splash ad onADDismissed.");
        }
        callAdClose();
    }

    @Override
    public void onADPresent() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Splash ad onADPresent.");
        }
    }

    @Override
    public void onADClicked() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Splash ad onADClicked.");
        }
        callAdClick();
    }

    @Override
    public void onADTick(long l) {
    }

    @Override
    public void onADExposure() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Splash ad onADExposure.");
        }
        callAdShow();
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        // Remaining validity in milliseconds against the elapsed-realtime clock, used only for
        // logging. An expiry of 120,000 read when the clock shows 20,000 logs 100,000.
        long expireLeftTime = expireTimestamp - SystemClock.elapsedRealtime();
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Splash ad onADLoaded: expireLeftTime=" + expireLeftTime);
        }
        loaded = true;
        // With client-side bidding the success carries the ad's eCPM; otherwise success is
        // reported without a price.
        if (isClientBidding()) {
            callLoadSuccess(splashAd.getECPM());
        } else {
            callLoadSuccess();
        }
    }

    @Override
    public void onNoAD(AdError error) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Splash ad onNoAD: code=" + (error == null ? -1 : error.getErrorCode()) + ", msg=" + (error == null ? "unknown" : error.getErrorMsg()));
        }
        // A null error is reported as code -1 with a fallback message.
        if (!loaded) {
            callLoadFailed(error == null ? -1 : error.getErrorCode(), error == null ? "Unknown error" : error.getErrorMsg());
        } else {
            callAdError(error == null ? -1 : error.getErrorCode(), error == null ? "Unknown error" : error.getErrorMsg());
        }
    }

    /**
     * Returns null when the show was scheduled, or a reason string when the ad is missing or no
     * longer valid. A null container also returns null but schedules nothing.
     */
    @Override
    public String showAd(@NonNull final ViewGroup container) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.fenvezo", "Call reward video ad show: " + ", container=" + (container != null) + ", notNull=" + (splashAd != null));
        }
        if (splashAd == null) {
            return "ad is null";
        }
        if (!splashAd.isValid()) {
            return "ad is not valid";
        }
        if (splashAd != null && splashAd.isValid() && container != null) {
            // Posting runs the show on the container's thread later. The ad is checked again
            // because onDestroy may clear it before the runnable runs, and any exception from
            // showing is swallowed.
            container.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (splashAd == null) {
                            return;
                        }
                        splashAd.showAd(container);
                    } catch (Throwable e) {}
                }
            });
        }
        return null; // null means ok.
    }

}
