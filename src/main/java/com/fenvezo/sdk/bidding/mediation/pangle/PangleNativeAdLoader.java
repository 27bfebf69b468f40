/*
 * Loads native ads through the Pangle (TTAdSdk) ad manager and wraps each returned ad in a
 * mediation native ad object for the base loader. load() picks one of three request paths from the
 * inherited waterfall and express flags. Each path builds an AdSlot from the slot id, request size
 * and ad count, attaches optional extra JSON as user data, and then waits for an asynchronous
 * listener. The listener either reports a failure code or turns every returned Pangle ad into a
 * PangleNativeExpressAd or PangleNativeRenderAd. When client bidding is on, it also sets a per-ad
 * price, and then hands the list to callLoadSuccess.
 */
package com.fenvezo.sdk.bidding.mediation.pangle;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.BaseMediationNativeAd;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.CustomMediationNativeLoader;
import com.fenvezo.sdk.bidding.mediation.pangle.ad.PangleNativeExpressAd;
import com.fenvezo.sdk.bidding.mediation.pangle.ad.PangleNativeRenderAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PangleNativeAdLoader extends CustomMediationNativeLoader {
    @Override
    public void load(Context context, FenvezoAdRequest adRequest, ICustomMediationAdConfig mediationAdConfig) {
        // Only the application context reaches the ad SDK, so the caller's Activity context is not
        // passed into any of the load paths.
        Context appContext = context.getApplicationContext();
        Map<String, Object> extraParam = mediationAdConfig.getExtraParam();
        // The path is chosen from two inherited flags. Waterfall with express uses the express
        // API. Waterfall without express uses the feed API with render ads. Any non-waterfall
        // mode, such as bidding, uses the mixed feed path, where each ad decides its own type.
        if (isWaterfall()) {
            if (isNativeExpressAd()) {
                loadNativeExpressAd(appContext, adRequest, extraParam, mediationAdConfig);
            } else {
                loadNativeRenderAd(appContext, adRequest, extraParam, mediationAdConfig);
            }
        } else {
            loadFeedAd(appContext, adRequest, extraParam, mediationAdConfig);
        }
    }

    private void loadNativeExpressAd(Context appContext, FenvezoAdRequest adRequest,
                                     Map<String, Object> extraParam, ICustomMediationAdConfig mediationAdConfig) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Start loading WF native express ad.");
        }
        // A new TTAdNative is created on each load call. None is cached on the loader.
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(appContext);
        // The express view size comes from the request in dp. The ad count is clamped to at least
        // 1, so a configured count of 0 or -2 requests 1 ad and 3 stays 3.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(mediationAdConfig.getSlotId())
                .setExpressViewAcceptedSize(adRequest.getAdWidthInDp(), adRequest.getAdHeightInDp())
                .setAdCount(Math.max(1, mediationAdConfig.getAdCount()));
        // User data is set only when the helper returns non-empty text. A null or empty result
        // leaves the slot without user data.
        String extra = PangleMetaHelper.buildExtraParamJson(mediationAdConfig.getSlotId(), extraParam);
        if (!TextUtils.isEmpty(extra)) {
            builder.setUserData(extra);
        }
        AdSlot adSlot = builder.build();
        // The listener runs asynchronously. Each response ends in exactly one call to
        // callLoadFailed or callLoadSuccess.
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // This error line is logged even when mediation logging is disabled, unlike the
                // other messages in this listener.
                Log.i("mediation.pangle", "WF native express ad onError: code=" + code + ", msg=" + message);
                callLoadFailed(code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    // A null list is logged as a count of 0, so the log never dereferences null.
                    int size = list == null ? 0 : list.size();
                    Log.i("mediation.pangle", "WF native express ad onNativeExpressAdLoad: init count=" + size);
                }
                // A null or empty response is reported as failure code -40003 and stops before the
                // list is built.
                if (list == null || list.isEmpty()) {
                    callLoadFailed(-40003, "No ad response.");
                    return;
                }
                List nativeAdList = new ArrayList<>();
                for (TTNativeExpressAd ad : list) {
                    BaseMediationNativeAd nativeAd = new PangleNativeExpressAd(ad);
                    // The bidding price is read per ad and set only in client-bidding mode.
                    // Otherwise it is left as the wrapper's default.
                    if (isClientBidding()) {
                        nativeAd.setBiddingPrice(PangleMetaHelper.getScoreInt(ad, mediationAdConfig.getSlotId()));
                    }
                    nativeAdList.add(nativeAd);
                }
                if (CustomMediationInitializer.isLogEnabled()) {
                    int size = nativeAdList.size();
                    Log.i("mediation.pangle", "WF native express ad onNativeExpressAdLoad: final count=" + size);
                }
                if (nativeAdList.isEmpty()) {
                    callLoadFailed(-40003, "No ad left after preprocessing.");
                } else {
                    // The base loader receives every wrapped ad, in the order the SDK returned
                    // them.
                    callLoadSuccess(nativeAdList);
                }
            }
        });
    }

    private void loadNativeRenderAd(Context appContext, FenvezoAdRequest adRequest,
                                    Map<String, Object> extraParam, ICustomMediationAdConfig mediationAdConfig) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Start loading WF native render ad.");
        }
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(appContext);
        // The render path asks for a fixed 640 by 320 image size, whatever width and height the
        // request carries. It sets no express view size.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(mediationAdConfig.getSlotId())
                .setImageAcceptedSize(640, 320)
                .setAdCount(Math.max(1, mediationAdConfig.getAdCount()));
        String extra = PangleMetaHelper.buildExtraParamJson(mediationAdConfig.getSlotId(), extraParam);
        if (!TextUtils.isEmpty(extra)) {
            builder.setUserData(extra);
        }
        AdSlot adSlot = builder.build();
        // Render ads are fetched with the feed API, and each result is wrapped as a
        // PangleNativeRenderAd.
        ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("mediation.pangle", "WF native render ad onError: code=" + code + ", msg=" + message);
                callLoadFailed(code, message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    int size = list == null ? 0 : list.size();
                    Log.i("mediation.pangle", "WF native render ad onFeedAdLoad: init count=" + size);
                }
                if (list == null || list.isEmpty()) {
                    callLoadFailed(-40003, "No ad response.");
                    return;
                }
                List nativeAdList = new ArrayList<>();
                for (TTFeedAd ad : list) {
                    BaseMediationNativeAd nativeAd = new PangleNativeRenderAd(ad);
                    if (isClientBidding()) {
                        nativeAd.setBiddingPrice(PangleMetaHelper.getScoreInt(ad, mediationAdConfig.getSlotId()));
                    }
                    nativeAdList.add(nativeAd);
                }
                if (CustomMediationInitializer.isLogEnabled()) {
                    int size = nativeAdList.size();
                    Log.i("mediation.pangle", "WF native render ad onFeedAdLoad: final count=" + size);
                }
                if (nativeAdList.isEmpty()) {
                    callLoadFailed(-40003, "No ad left after preprocessing.");
                } else {
                    callLoadSuccess(nativeAdList);
                }
            }
        });
    }

    private void loadFeedAd(Context appContext, FenvezoAdRequest adRequest,
                            Map<String, Object> extraParam, ICustomMediationAdConfig mediationAdConfig) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Start loading bd native ad.");
        }
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(appContext);
        // Both the fixed image size and the request's express size are set here, because the feed
        // response may mix render and express ads.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(mediationAdConfig.getSlotId())
                .setImageAcceptedSize(640, 320)
                .setExpressViewAcceptedSize(adRequest.getAdWidthInDp(), adRequest.getAdHeightInDp())
                .setAdCount(Math.max(1, mediationAdConfig.getAdCount()));
        String extra = PangleMetaHelper.buildExtraParamJson(mediationAdConfig.getSlotId(), extraParam);
        if (!TextUtils.isEmpty(extra)) {
            builder.setUserData(extra);
        }
        AdSlot adSlot = builder.build();
        // The error log in this path is unconditional, like the waterfall paths, and the SDK's
        // code and message are passed straight through.
        ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String s) {
                Log.i("mediation.pangle", "Native ad onError: code=" + code + ", msg=" + s);
                callLoadFailed(code, s);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    int size = list == null ? 0 : list.size();
                    Log.i("mediation.pangle", "Native ad onFeedAdLoad: init count=" + size);
                }
                if (list == null || list.isEmpty()) {
                    callLoadFailed(-40003, "No ad response.");
                    return;
                }
                List nativeAdList = new ArrayList<>();
                for (TTFeedAd ttFeedAd : list) {
                    // Each feed ad's mediation manager decides its wrapper. An ad whose manager
                    // says express becomes a PangleNativeExpressAd, and any other ad becomes a
                    // PangleNativeRenderAd.
                    MediationNativeManager manager = ttFeedAd.getMediationManager();
                    // A missing manager is treated like a non-express ad, so a feed ad with no
                    // manager is wrapped for render.
                    if (manager == null || !manager.isExpress()) {
                        BaseMediationNativeAd ad = new PangleNativeRenderAd(ttFeedAd);
                        if (isClientBidding()) {
                            ad.setBiddingPrice(PangleMetaHelper.getScoreInt(ttFeedAd, mediationAdConfig.getSlotId()));
                        }
                        nativeAdList.add(ad);
                    } else {
                        BaseMediationNativeAd ad = new PangleNativeExpressAd(ttFeedAd);
                        if (isClientBidding()) {
                            ad.setBiddingPrice(PangleMetaHelper.getScoreInt(ttFeedAd, mediationAdConfig.getSlotId()));
                        }
                        nativeAdList.add(ad);
                    }
                }
                if (CustomMediationInitializer.isLogEnabled()) {
                    int size = nativeAdList.size();
                    Log.i("mediation.pangle", "Native ad onFeedAdLoad: final count=" + size);
                }
                if (nativeAdList.isEmpty()) {
                    callLoadFailed(-40003, "No ad left after preprocessing.");
                } else {
                    // A mixed list can reach the base loader here, with render and express
                    // wrappers side by side.
                    callLoadSuccess(nativeAdList);
                }
            }
        });
    }
}
