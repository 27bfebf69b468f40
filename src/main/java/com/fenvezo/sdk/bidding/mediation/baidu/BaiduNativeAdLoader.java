/*
 * Loads Baidu native ads for the mediation layer, either as express (SDK-rendered) ads or as feed
 * ads that the app renders itself, depending on isNativeExpressAd(). Both paths build the same
 * request (download-confirm policy, extra params and an optional bid floor), wrap each returned
 * response in an ad object, and attach a parsed price when client bidding is on. Each path reports
 * either callLoadSuccess with the list or callLoadFailed through the inherited callbacks. Requests
 * run on the application context, which the wrapped ads also receive.
 */
package com.fenvezo.sdk.bidding.mediation.baidu;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.baidu.ad.BaiduNativeExpressAd;
import com.fenvezo.sdk.bidding.mediation.baidu.ad.BaiduNativeRenderAd;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.BaseMediationNativeAd;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.CustomMediationNativeLoader;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so each load call builds its own BaiduNativeManager and listener, and no state
 * carries over between requests.
 */
public class BaiduNativeAdLoader extends CustomMediationNativeLoader {

    /**
     * Requests express ads. Results arrive asynchronously through the listener, and only
     * onNativeLoad, onNativeFail and onNoAd report an outcome upward.
     */
    private void loadNativeExpressAd(final Context context, FenvezoAdRequest adRequest, ICustomMediationAdConfig config) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Start loading native express ad.");
        }
        BaiduNativeManager adm = new BaiduNativeManager(context, config.getSlotId());
        RequestParameters.Builder builder = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(BaiduMediationInitializer.transferDownloadConfirmPolicy(adRequest.getDownloadConfirmPolicy()));
        BaiduAdUtils.applyExtraParams(config.getSlotId(), builder, config.getExtraParam());
        // A floor of zero or below means no floor, so setBidFloor is skipped and the SDK default
        // applies.
        int floorPrice = config.getBiddingFloorPrice();
        if (floorPrice > 0) {
            adm.setBidFloor(floorPrice);
        }
        adm.loadExpressAd(builder.build(), new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onLpClosed() {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.baidu", "Native express ad onLpClosed.");
                }
            }

            @Override
            public void onNativeFail(int i, String msg, ExpressResponse expressResponse) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.baidu", "Native express ad onNativeFail: code=" + i + ", msg=" + msg);
                }
                // The SDK error code and message are passed through unchanged, so upstream sees
                // Baidu's own codes here but -10003 for empty results.
                callLoadFailed(i, msg);
            }

            @Override
            public void onNativeLoad(List<ExpressResponse> arrayList) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.baidu", "Native express ad load onNativeLoad: init count=" + (arrayList == null ? 0 : arrayList.size()));
                }
                // A null or empty list counts as a load failure, because the framework expects at
                // least one ad on success.
                if (arrayList == null || arrayList.isEmpty()) {
                    Log.d("FENVEZO_BIDDING", "Bd native express ad: onNativeLoad(Empty ad response)");
                    callLoadFailed(-10003, "No ad response.");
                    return;
                }

                // A raw List is used so that it can be handed to callLoadSuccess without naming
                // the wrapper's generic type.
                List ads = new ArrayList<>();
                for (ExpressResponse response : arrayList) {
                    BaseMediationNativeAd ad = new BaiduNativeExpressAd(context, response);
                    // With client bidding, the ECPM level string becomes the bid: "350" gives 350,
                    // while a missing, empty or non-numeric value such as "abc" leaves -1. Each ad
                    // carries its own price.
                    if (isClientBidding()) {
                        int price = -1;
                        String ecpmLevel = response.getECPMLevel();
                        if (!TextUtils.isEmpty(ecpmLevel)) {
                            try {
                                price = Integer.parseInt(ecpmLevel);
                            } catch (Throwable t) {
                                // Ignored.
                            }

                        }
                        ad.setBiddingPrice(price);
                    }
                    ads.add(ad);
                }
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.baidu", "Native express ad load onNativeLoad: final count=" + ads.size());
                }
                // Every express response is kept, so this branch is reached only if the list
                // changed; the render path can really empty it by filtering.
                if (ads.isEmpty()) {
                    callLoadFailed(-10003, "No ad left after preprocessing.");
                } else {
                    callLoadSuccess(ads);
                }

            }

            @Override
            public void onNoAd(int i, String msg, ExpressResponse expressResponse) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.baidu", "Native express ad onNoAd: code=" + i + ", msg=" + msg);
                }
                callLoadFailed(i, msg);
            }

            @Override
            public void onVideoDownloadFailed() {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.baidu", "Native express ad onVideoDownloadFailed.");
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.baidu", "Native express ad onVideoDownloadSuccess.");
                }
            }
        });
    }

    /**
     * Requests feed ads that the app renders itself. The request is the same as the express
     * path's, but adRequest is passed on to each wrapped ad, and HTML material is filtered out.
     */
    private void loadNativeRenderAd(final Context context, final FenvezoAdRequest adRequest, ICustomMediationAdConfig config) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Start loading native render ad.");
        }
        BaiduNativeManager adm = new BaiduNativeManager(context, config.getSlotId());
        RequestParameters.Builder builder = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(BaiduMediationInitializer.transferDownloadConfirmPolicy(adRequest.getDownloadConfirmPolicy()));
        BaiduAdUtils.applyExtraParams(config.getSlotId(), builder, config.getExtraParam());
        int floorPrice = config.getBiddingFloorPrice();
        if (floorPrice > 0) {
            adm.setBidFloor(floorPrice);
        }
        adm.loadFeedAd(builder.build(), new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onLpClosed() {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.baidu", "Native render ad onLpClosed.");
                }
            }

            @Override
            public void onNativeFail(int i, String msg, NativeResponse response) {
                Log.i("mediation.baidu", "Native render ad onNativeFail: code=" + i + ", msg=" + msg);
                callLoadFailed(i, msg);
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.baidu", "Native render ad onNativeLoad: init count=" + (list == null ? 0 : list.size()));
                }
                if (list == null || list.isEmpty()) {
                    callLoadFailed(-10003, "No ad response");
                    return;
                }
                List ads = new ArrayList<>();
                for (NativeResponse nativeResponse : list) {
                    // HTML material is not supported for native rendering
                    if (NativeResponse.MaterialType.HTML == NativeResponse.MaterialType.parse(nativeResponse.getAdMaterialType())) {
                        continue;
                    }
                    BaseMediationNativeAd ad = new BaiduNativeRenderAd(context, nativeResponse, adRequest);
                    if (isClientBidding()) {
                        int price = -1;
                        String ecpmLevel = nativeResponse.getECPMLevel();
                        if (!TextUtils.isEmpty(ecpmLevel)) {
                            try {
                                price = Integer.parseInt(ecpmLevel);
                            } catch (Throwable t) {
                                // Ignored.
                            }
                        }
                        ad.setBiddingPrice(price);
                    }
                    ads.add(ad);
                }
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.baidu", "Native render ad onNativeLoad: final count=" + ads.size());
                }
                // Reached when every response was HTML, e.g. a one-element list with HTML
                // material; this reports a failure instead of an empty success.
                if (ads.isEmpty()) {
                    callLoadFailed(-10003, "No ad left after preprocessing.");
                } else {
                    callLoadSuccess(ads);
                }

            }

            @Override
            public void onNoAd(int i, String msg, NativeResponse response) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.baidu", "Native render ad onNoAd: code=" + i + ", msg=" + msg);
                }
                callLoadFailed(i, msg);
            }

            @Override
            public void onVideoDownloadFailed() {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.baidu", "Native render ad onVideoDownloadFailed.");
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.baidu", "Native render ad onVideoDownloadSuccess.");
                }
            }
        });
    }

    /**
     * Entry point from the framework. The application context is passed down so that neither the
     * SDK request nor the wrapped ads hold on to an Activity.
     */
    @Override
    public void load(Context context, FenvezoAdRequest adRequest, ICustomMediationAdConfig config) {
        Context appContext = context.getApplicationContext();
        if (isNativeExpressAd()) {
            loadNativeExpressAd(appContext, adRequest, config);
        } else {
            loadNativeRenderAd(appContext, adRequest, config);
        }
    }
}
