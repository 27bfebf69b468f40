/*
 * Adapts a GDT UnifiedBannerView to the custom banner loader. load checks that the context is a
 * live Activity, creates the view with this object as its listener, attaches optional query and
 * package-name extras, and starts the request. GDT then calls back into this object, and each
 * callback is turned into the base class's load or action notification. showAd puts the view into
 * the host container at a 6.4:1 size worked out from the request stored by load. winBidding and
 * lostBidding pass auction results to the view, and onDestroy releases it, which makes the status,
 * show and bidding calls report or do nothing.
 */
package com.fenvezo.sdk.bidding.mediation.gdt;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.MediationAdStatus;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;
import com.fenvezo.sdk.bidding.mediation.custom.banner.CustomMediationBannerLoader;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * GDT自定义mediation三方广告-横幅广告加载器。
 */
public class GdtBannerAdLoader extends CustomMediationBannerLoader implements UnifiedBannerADListener {

    /**
     * Created by each load that passes the activity checks; null before that and after onDestroy.
     */
    private UnifiedBannerView bannerView;

    /**
     * Set together with bannerView in load, so it is non-null whenever showAd gets as far as
     * building layout params.
     */
    private FenvezoAdRequest adRequest;

    // 横幅广告宽高比为 6.4:1
    private ViewGroup.LayoutParams buildLayoutParams(Context context) {
        // A requested height takes priority over any width. Example: if dp2px turns the height
        // into 100 px, the width becomes round(6.4 * 100) = 640 px.
        if (adRequest.getAdHeightInDp() > 0) {
            int adHeight = GdtUtils.dp2px(context, adRequest.getAdHeightInDp());
            int adWidth = Math.round(6.4F * adHeight);
            return new ViewGroup.LayoutParams(adWidth, adHeight);
        }

        // With no height, the requested width is used, and a width of zero or less falls back to
        // the first element of getScreenSize, which is passed to dp2px as the dp width.
        int adWidthInDp = adRequest.getAdWidthInDp();
        if (adWidthInDp <= 0) {
            int[] screenSize = GdtUtils.getScreenSize(context);
            adWidthInDp = screenSize[0];
        }
        int adWidth = GdtUtils.dp2px(context, adWidthInDp);
        // Example: a 640 px width gives a height of round(640 / 6.4) = 100 px.
        int adHeight = Math.round(adWidth / 6.4F);
        return new ViewGroup.LayoutParams(adWidth, adHeight);
    }

    @Override
    public MediationAdStatus getAdStatus() {
        MediationAdStatus result = MediationAdStatus.AD_VALID_NOT;
        // Valid only while the view exists and GDT reports it valid; after onDestroy this is
        // always AD_VALID_NOT.
        if (bannerView != null && bannerView.isValid()) {
            result = MediationAdStatus.AD_VALID_YES;
        }
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Banner ad status=" + result);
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
            Log.i("mediation.fenvezo", "Start loading banner ad: ctxNotNull=" + (context != null)
                    + ", isActivity=" + (context instanceof Activity)
                    + ", activityOk=" + ((context instanceof Activity) && !isFinishingOrDestroyed));
        }

        // Both context checks fail with -20001 and return before any field is touched, so a failed
        // load leaves the earlier view and request in place.
        if (!(context instanceof Activity)) {
            callLoadFailed(-20001, "Context must be activity.");
            return;
        }

        final Activity activity = (Activity) context;
        if (activity.isFinishing() || activity.isDestroyed()) {
            callLoadFailed(-20001, "Activity is finishing or destroyed.");
            return;
        }

        this.adRequest = adRequest;
        this.bannerView = new UnifiedBannerView(activity, adConfig.getSlotId(), this);
        this.bannerView.setRefresh(0);

        LoadAdParams loadAdParams = null;
        // Any error while building the extras is swallowed, so the load still goes ahead, possibly
        // without extras.
        try {
            Map<String, Object> extraParamMap = adConfig.getExtraParam();
            if (extraParamMap != null && !extraParamMap.isEmpty()) {
                // Only a String value is used, and it is sent in devExtra under "query"; values of
                // other types are ignored.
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
                // Builds a JSON-style array of the String entries, skipping any others. Example:
                // ["a", 5, "b"] gives ["a","b"], and a list with no strings gives [].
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
                    // The trailing comma is removed; the check always finds at least the opening
                    // bracket, so it never reads outside the builder.
                    if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    sb.append("]");
                    // Reuses the params created for the query, so that a query and package names
                    // can both be sent together.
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
                // Params are attached only when at least one of the two keys produced an entry.
                if (loadAdParams != null) {
                    bannerView.setLoadAdParams(loadAdParams);
                }
            }
        } catch (Throwable e) {
        }

        // The result arrives later through onADReceive or onNoAD, and not from this call.
        this.bannerView.loadAD();
    }

    @Override
    public void lostBidding(long winPrice, int loseReason) {
        if (bannerView != null) {
            Map<String, Object> lossExtraInfo = new HashMap<>();
            // Translates the host's loss reason into GDT's code; does nothing if the view was
            // never created or was destroyed.
            lossExtraInfo.put("lossReason", GdtMediationInitializer.getGdtBiddingLossReason(loseReason));
            this.bannerView.sendLossNotification(lossExtraInfo);
        }
    }

    @Override
    public void onADClicked() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Banner ad onADClicked.");
        }
        callAdClick();
    }

    @Override
    public void onADClosed() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Banner ad onADClosed.");
        }
        callAdClose();
    }

    @Override
    public void onADExposure() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Banner ad onADExposure.");
        }
        callAdShow();
    }

    @Override
    public void onADLeftApplication() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Banner ad onADLeftApplication.");
        }
    }

    @Override
    public void onADReceive() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Banner ad onADReceive.");
        }

        if (isClientBidding()) {
            // Under client bidding, the view's eCPM is passed up with the success notice so the
            // host can compare prices.
            callLoadSuccess(bannerView.getECPM());
        } else {
            callLoadSuccess();
        }
    }

    @Override
    public void onDestroy() {
        if (bannerView != null) {
            // Nulling the field after destroy makes getAdStatus report not valid, makes showAd
            // return "ad is null" and turns the bidding calls into no-ops.
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Banner ad onNoAd: code="
                    + (adError == null ? -1 : adError.getErrorCode())
                    + ", msg=" + (adError == null ? "unknown" : adError.getErrorMsg()));
        }
        // A null error is reported as code -1 with the message "unknown".
        callLoadFailed((adError != null ? adError.getErrorCode() : -1),
                (adError != null ? adError.getErrorMsg() : "unknown"));
    }

    @Override
    public String showAd(ViewGroup adContainer) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.fenvezo", "Call banner ad show: , container=" + (adContainer != null)
                    + ", notNull=" + (bannerView != null));
        }
        // The checks run in order and return the first failure message; null means the view was
        // added.
        if (this.bannerView == null) {
            return "ad is null";
        }
        if (adContainer == null) {
            return "adContainer is null";
        }
        // Clears the container first so that it holds only the banner.
        adContainer.removeAllViews();
        adContainer.addView(bannerView, buildLayoutParams(adContainer.getContext()));
        return null;
    }

    @Override
    public void winBidding(long winPrice, long secondPrice) {
        if (bannerView != null) {
            Map<String, Object> extraInfo = new HashMap<>();
            // The price is cast to int, so a value above Integer.MAX_VALUE wraps around.
            extraInfo.put("expectCostPrice", (int) winPrice);
            this.bannerView.sendWinNotification(extraInfo);
        }
    }
}
