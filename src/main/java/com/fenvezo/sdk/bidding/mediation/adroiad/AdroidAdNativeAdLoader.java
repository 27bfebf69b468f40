/*
 * Loads native ads from FenvezoUnion for the mediation layer, either as express ads or as
 * self-render ads. Both paths build a FenvezoUnionRequest from the mediation config: the slot id,
 * the ad count, the size converted from dp to px, and an optional dspinfo extra parameter. Each
 * path then waits for an AdsLoadListener callback. On success every returned ad is wrapped in a
 * mediation native ad, which carries a bidding price when client bidding is on, and the list goes
 * to callLoadSuccess. Null errors and empty results are turned into callLoadFailed codes. load
 * swaps in the application context before choosing the path.
 */
package com.fenvezo.sdk.bidding.mediation.adroiad;

import android.content.Context;
import android.util.Log;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.adroiad.ad.FenvezoNativeExpressAd;
import com.fenvezo.sdk.bidding.mediation.adroiad.ad.FenvezoNativeRenderAd;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.BaseMediationNativeAd;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.CustomMediationNativeLoader;
import com.fenvezo.sdk.bidding.mediation.nativelize.util.UIUtils;
import com.fenvezo.sdk.union.FenvezoUnion;
import com.fenvezo.sdk.union.api.INativeExpressAd;
import com.fenvezo.sdk.union.api.INativeRenderAd;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.listener.AdsLoadListener;
import com.fenvezo.sdk.union.util.FenvezoError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapts FenvezoUnion native ads to the mediation native loader. isNativeExpressAd() decides whether
 * express or self-render ads are requested.
 */
public class AdroidAdNativeAdLoader extends CustomMediationNativeLoader {

    private void loadNativeExpressAd(Context context, FenvezoAdRequest request, ICustomMediationAdConfig adConfig) {
        // Only the "key_extra_param_dspinfo" entry is copied from the config's extra params, and
        // any other entries are not sent. When the entry is absent the map stays empty but is
        // still passed to the builder.
        Map params = new HashMap();
        if (adConfig.getExtraParam() != null &&
                adConfig.getExtraParam().get("key_extra_param_dspinfo") != null) {
            params.put("key_extra_param_dspinfo", adConfig.getExtraParam().get("key_extra_param_dspinfo"));
        }
        // The request uses the custom slot id from adConfig rather than request.getSlotId(); the
        // log below prints both, as sId and cId. Width and height arrive in dp and are converted
        // with UIUtils.dp2px, because the builder takes pixels.
        FenvezoUnionRequest adroidRequest = new FenvezoUnionRequest
                .Builder(adConfig.getSlotId())
                .setCount(adConfig.getAdCount())
                .setWidthPx(UIUtils.dp2px(request.getAdWidthInDp()))
                .setHeightPx(UIUtils.dp2px(request.getAdHeightInDp()))
                .withExtraParams(params)
                .build();
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.fenvezo",
                    "Start loading native express ad: sId = " + request.getSlotId() + ", cId=" + adConfig.getSlotId());
        }
        FenvezoUnion.getNativeExpressAd(adroidRequest, new AdsLoadListener<INativeExpressAd>() {

            // A null error becomes code -1 and message "unknown", so callLoadFailed always gets a
            // concrete code and message.
            @Override
            public void onAdLoadFailed(FenvezoError error) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.fenvezo",
                            "Native express ad onAdLoadFailed: code=" +
                                    (error == null ? -1 : error.getCode()) +
                                    ", msg=" + (error == null ? "unknown" : error.getMessage()));
                }
                callLoadFailed(error == null ? -1 : error.getCode(), error == null ? "unknown" : error.getMessage());
            }

            @Override
            public void onAdLoadSuccess(List<INativeExpressAd> fenvezoUnionAds) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.fenvezo",
                            "Native express ad onAdLoadSuccess: init count=" +
                                    (fenvezoUnionAds == null ? 0 : fenvezoUnionAds.size()));
                }
                // A null or empty list counts as a failure (-50003), not as a success with zero
                // ads.
                if (fenvezoUnionAds == null || fenvezoUnionAds.isEmpty()) {
                    callLoadFailed(-50003, "No ad response.");
                    return;
                }
                List nativeAds = new ArrayList();
                for (INativeExpressAd nativeAd : fenvezoUnionAds) {
                    // Each SDK ad gets its own wrapper, and the list keeps the order returned by
                    // the SDK.
                    final BaseMediationNativeAd baseMediationNativeAd = new FenvezoNativeExpressAd(nativeAd);
                    // The bidding price is set only under client bidding, so otherwise the wrapper
                    // keeps whatever default its base class holds.
                    if (isClientBidding()) {
                        // The (int) cast narrows the price, so a fractional price such as 12.9
                        // would become 12.
                        baseMediationNativeAd.setBiddingPrice((int) nativeAd.getPrice());
                    }
                    nativeAds.add(baseMediationNativeAd);
                }
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.fenvezo",
                            "Native express ad onAdLoadSuccess: final count=" + nativeAds.size());
                }
                if (nativeAds.isEmpty()) {
                    callLoadFailed(-50003,
                            "No ad left after preprocessing.");
                } else {
                    callLoadSuccess(nativeAds);
                }
            }
        });
    }

    /**
     * Mirrors loadNativeExpressAd, but wraps each ad in FenvezoNativeRenderAd with the context
     * passed from load.
     */
    private void loadNativeRenderAd(Context context, FenvezoAdRequest request, ICustomMediationAdConfig adConfig) {
        Map params = new HashMap();
        if (adConfig.getExtraParam() != null &&
                adConfig.getExtraParam().get("key_extra_param_dspinfo") != null) {
            params.put("key_extra_param_dspinfo", adConfig.getExtraParam().get("key_extra_param_dspinfo"));
        }
        FenvezoUnionRequest adroidRequest = new FenvezoUnionRequest
                .Builder(adConfig.getSlotId())
                .setCount(adConfig.getAdCount())
                .setWidthPx(UIUtils.dp2px(request.getAdWidthInDp()))
                .setHeightPx(UIUtils.dp2px(request.getAdHeightInDp()))
                .withExtraParams(params)
                .build();
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.fenvezo",
                    "Start loading native render ad: sId = " + request.getSlotId() + ", cId=" + adConfig.getSlotId());
        }
        // The render path has the same flow as the express path, except that it passes the context
        // into each wrapper.
        FenvezoUnion.getNativeRenderAd(adroidRequest, new AdsLoadListener<INativeRenderAd>() {

            @Override
            public void onAdLoadFailed(FenvezoError adRequestError) {
                Log.i("mediation.fenvezo",
                        "Native render ad onAdLoadFailed: code=" +
                                (adRequestError == null ? -1 : adRequestError.getCode()) +
                                ", msg=" + (adRequestError == null ? "unknown" : adRequestError.getMessage()));
                // Same null mapping as the express path: a missing error becomes -1 and "unknown".
                callLoadFailed(adRequestError == null ? -1 : adRequestError.getCode(),
                        adRequestError == null ? "unknown" : adRequestError.getMessage());
            }

            @Override
            public void onAdLoadSuccess(List<INativeRenderAd> list) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.fenvezo",
                            "Native render ad onAdLoadSuccess: init count=" +
                                    (list == null ? 0 : list.size()));
                }
                // A null or empty list is reported as -50003 and no wrappers are built.
                if (list == null || list.isEmpty()) {
                    callLoadFailed(-50003, "No ad response");
                } else {
                    List arrayList = new ArrayList();
                    for (INativeRenderAd nativeRenderAd : list) {
                        // The context here is the application context that load passed in, not the
                        // caller's original context.
                        FenvezoNativeRenderAd mediationNativeRenderAd = new FenvezoNativeRenderAd(context, nativeRenderAd);
                        if (isClientBidding()) {
                            mediationNativeRenderAd.setBiddingPrice((int) nativeRenderAd.getPrice());
                        }
                        arrayList.add(mediationNativeRenderAd);
                    }
                    if (CustomMediationInitializer.isLogEnabled()) {
                        Log.i("mediation.fenvezo",
                                "Native render ad onAdLoadSuccess: final count=" + arrayList.size());
                    }
                    if (arrayList.isEmpty()) {
                        callLoadFailed(-50003,
                                "No ad left after preprocessing.");
                    } else {
                        callLoadSuccess(arrayList);
                    }
                }
            }
        });
    }

    @Override
    public void load(Context context, FenvezoAdRequest request, ICustomMediationAdConfig adConfig) {
        // The application context is taken first, so an Activity context is never passed down to
        // the ad wrappers.
        Context context2 = context.getApplicationContext();
        // isNativeExpressAd() comes from the base loader, and exactly one of the two paths runs
        // for each load call.
        if (isNativeExpressAd()) {
            loadNativeExpressAd(context2, request, adConfig);
        } else {
            loadNativeRenderAd(context2,request,adConfig);
        }
    }
}
