/*
 * Loads one express banner from the Pangle SDK for the mediation layer and shows it in a caller's
 * container. load checks the Activity, builds an AdSlot and requests banners. The first ad
 * returned gets this object as its interaction listener and is then rendered. Load success is
 * reported only from onRenderSuccess, and it carries a score when client bidding is on. showAd
 * puts the rendered view into the container and registers this object as the dislike callback, and
 * a chosen dislike reason reports close and detaches the view. expressAd, expressView and slotId
 * tie these callbacks together, so showAd succeeds only after a render has succeeded.
 */
package com.fenvezo.sdk.bidding.mediation.pangle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.MediationAdStatus;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;
import com.fenvezo.sdk.bidding.mediation.custom.banner.CustomMediationBannerLoader;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

import java.util.List;

public class PangleBannerAdLoader extends CustomMediationBannerLoader implements TTNativeExpressAd.ExpressAdInteractionListener, TTAdDislike.DislikeInteractionCallback {

    /**
     * Set in onNativeExpressAdLoad and cleared in onDestroy; getAdStatus and showAd test it.
     */
    private TTNativeExpressAd expressAd;
    /**
     * Holds the rendered view taken in onRenderSuccess. removeAdView nulls it, after which showAd
     * returns an error string.
     */
    private View expressView = null;

    //广告位 ID -- 用于客户端竞价
    private String slotId = "";


    /**
     * The ad counts as valid only if one is held and its mediation manager reports ready. A null
     * anywhere along that chain yields AD_VALID_NOT.
     */
    @Override
    public MediationAdStatus getAdStatus() {
        MediationAdStatus state = MediationAdStatus.AD_VALID_NOT;
        if (expressAd != null) {
            if (expressAd.getMediationManager() != null) {
                if (expressAd.getMediationManager().isReady()) {
                    state = MediationAdStatus.AD_VALID_YES;
                }
            }
        }

        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Banner ad status=" + state);
        }
        return state;
    }

    @Override
    public void load(Context context, FenvezoAdRequest request, ICustomMediationAdConfig config) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Start loading banner ad: ctxNotNull=" + (context != null) + ", isActivity=" + (context instanceof Activity) + ", activityOk=" + (context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()));
        }

        // Each check reports -40001 and returns before any SDK call, so no request is made for a
        // missing, non-Activity or dying context.
        if (null == context) {
            callLoadFailed(-40001, "Context is null.");
            return;
        }
        if (!(context instanceof Activity)) {
            callLoadFailed(-40001, "Context must be activity.");
            return;
        }
        if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
            callLoadFailed(-40001, "Activity is finishing or destroyed.");
            return;
        }

        // Kept so that onRenderSuccess, which runs later, can look up the score for this slot.
        slotId = config.getSlotId();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        // An ad count below 1 (for example 0 or -3) is raised to 1. The accepted express size
        // comes from the request in dp.
        AdSlot.Builder builder = new AdSlot.Builder().setCodeId(config.getSlotId()).setAdCount(Math.max(1, config.getAdCount()))
                .setExpressViewAcceptedSize(request.getAdWidthInDp(), request.getAdHeightInDp());

        String extraParam = PangleMetaHelper.buildExtraParamJson(config.getSlotId(), config.getExtraParam());
        // User data is attached only when the helper returns non-empty JSON.
        if (!TextUtils.isEmpty(extraParam)) {
            builder.setUserData(extraParam);
        }
        mTTAdNative.loadBannerExpressAd(builder.build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.pangle", "Banner ad onError: code=" + code + ", msg=" + message);
                }
                callLoadFailed(code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.pangle", "Banner ad onNativeExpressAdLoad: count=" + (ads == null ? 0 : ads.size()));
                }
                // A null list, an empty list or a null first entry all fail with -40003. Any ads
                // after the first are ignored.
                if (null == ads || ads.isEmpty() || null == ads.get(0)) {
                    callLoadFailed(-40003, "No ad response.");
                    return;
                }

                expressAd = ads.get(0);
                // The listener is set before render so that onRenderSuccess or onRenderFail reach
                // this object. Load success waits for the render result.
                expressAd.setExpressInteractionListener(PangleBannerAdLoader.this);
                expressAd.render();
            }
        });
    }

    @Override
    public void onAdClicked(View view, int type) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Banner ad onAdClicked.");
        }
        callAdClick();
    }

    @Override
    public void onAdShow(View view, int type) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Banner ad onAdShow.");
        }
        callAdShow();

        // The ecpm lookup runs only when logging is on and is used only for the log line.
        if (CustomMediationInitializer.isLogEnabled()) {
            //获取聚合中间层广告胜出者信息
            if (expressAd != null && expressAd.getMediationManager() != null) {
                MediationAdEcpmInfo bestEcpm = expressAd.getMediationManager().getShowEcpm();
                if (bestEcpm != null) {
                    Log.i("mediation.pangle", "Banner ad show ecpm = " + bestEcpm.getEcpm());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Banner ad onDestroy.");
        }

        // Nulling expressAd makes getAdStatus report not valid and makes showAd return "ad is
        // null" afterwards.
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }

    @Override
    public void onRenderFail(View view, String message, int code) {
        Log.i("mediation.pangle", "Banner ad onRenderFail: code=" + code + ", msg=" + message);
        // A render failure is reported as a load failure with the SDK's code, because this ad only
        // counts as loaded after it renders.
        callLoadFailed(code, message);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Banner ad onRenderSuccess.");
        }
        // The view is read only once rendering succeeds. With client bidding, the load result
        // carries the score PangleMetaHelper derives from expressAd and slotId.
        expressView = expressAd.getExpressAdView();
        if (isClientBidding()) {
            callLoadSuccess(PangleMetaHelper.getScoreInt(expressAd, slotId));
        } else {
            callLoadSuccess();
        }
    }

    @Override
    public void lostBidding(long winPrice, int adnCode) {

    }

    @Override
    public void winBidding(long ecpm, long secondPrice) {

    }

    @Override
    public void onSelected(int position, String value, boolean enforce) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Banner ad dislike onSelected: pos=" + position + ", reason=" + value);
        }
        // Close is reported first, then the view is detached and dropped, so a later showAd
        // returns "ad view is null".
        callAdClose();
        removeAdView();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onShow() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Banner ad dislike dialog onShow.");
        }
    }

    @Override
    public String showAd(ViewGroup adContainer) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Call interstitial ad show: "
                    + ", container=" + (adContainer != null)
                    + ", notNullAd=" + (expressAd != null)
                    + ", notNullView=" + (expressView != null));
        }

        if (expressAd == null) {
            return "ad is null";
        }
        if (expressView == null) {
            return "ad view is null";
        }
        if (adContainer == null) {
            return "adContainer is null";
        }

        // Clearing the container first leaves the banner as its only child.
        adContainer.removeAllViews();
        adContainer.addView(expressView);

        Context ctx = adContainer.getContext();
        // The dislike callback needs a live Activity. If the container's context is not one, the
        // banner is shown without dislike handling.
        if (ctx instanceof Activity && !((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
            expressAd.setDislikeCallback((Activity) ctx, this);
        }
        return null;
    }

    /**
     * Removes the view from the ViewGroup that holds it. With no ViewGroup parent, only the
     * reference is dropped.
     */
    private void removeAdView() {
        if (null != expressView) {
            ViewParent parent = expressView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(expressView);
            }
            expressView = null;
        }
    }
}
