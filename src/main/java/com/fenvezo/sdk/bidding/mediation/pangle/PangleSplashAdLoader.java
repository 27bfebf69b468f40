package com.fenvezo.sdk.bidding.mediation.pangle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.MediationAdStatus;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;
import com.fenvezo.sdk.bidding.mediation.custom.splash.CustomMediationSplashLoader;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

public class PangleSplashAdLoader extends CustomMediationSplashLoader implements CSJSplashAd.SplashAdListener {
    private CSJSplashAd splashAd;
    private boolean adLoaded = false;//ロード成功後のみRenderFailを通知する
    private String slotId = ""; // スロットID

    @Override
    public MediationAdStatus getAdStatus() {
        MediationAdStatus adStatus = MediationAdStatus.AD_VALID_NOT;
        if (splashAd != null && splashAd.getMediationManager() != null && splashAd.getMediationManager().isReady()) {
            adStatus = MediationAdStatus.AD_VALID_YES;
        }
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Splash ad status=" + adStatus);
        }
        return adStatus;
    }

    @Override
    public void load(Context context, FenvezoAdRequest fenvezoAdRequest, ICustomMediationAdConfig config) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Start loading splash ad: ctxNotNull=" + (context != null) + ", isActivity=" + (context instanceof Activity) + ", activityOk=" + (context instanceof Activity && !(((Activity) context).isFinishing() || ((Activity) context).isDestroyed())));
        }
        if(!(context instanceof Activity)){
            callLoadFailed(-40001,"Context must be activity.");
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing() || activity.isDestroyed()){
            callLoadFailed(-40001,"Activity is finishing or destroyed.");
            return;
        }

        slotId = config.getSlotId(); // スロットIDを保存
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(config.getSlotId())
                .setExpressViewAcceptedSize(fenvezoAdRequest.getAdWidthInDp(), fenvezoAdRequest.getAdHeightInDp())
                .setImageAcceptedSize(PangleMetaHelper.dpToPx(context,fenvezoAdRequest.getAdWidthInDp()),PangleMetaHelper.dpToPx(context,fenvezoAdRequest.getAdHeightInDp()))
                .setAdCount(Math.max(1, config.getAdCount()));
        String userData = PangleMetaHelper.buildExtraParamJson(config.getSlotId(), config.getExtraParam());
        if (!TextUtils.isEmpty(userData)) {
            builder.setUserData(userData);
        }
        AdSlot adSlot = builder.build();

        int delay = 3600;
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                adLoaded = false;
                Log.i("mediation.pangle", "Splash ad onSplashLoadFail: code=" + (error == null ? "-1" : error.getCode()) + ", msg=" + (error == null ? "unknown" : error.getMsg()));
                callLoadFailed(error == null ? -1 : error.getCode(), error == null ? "Unknown error" : error.getMsg());
            }

            @Override

            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.pangle", "Splash ad: onSplashLoadSuccess" + (csjSplashAd == null ? "ad is null" : "."));
                }
                if (csjSplashAd == null) {
                    callLoadFailed(-40003,"No ad response.");
                    return;
                }

                adLoaded = true;
                splashAd = csjSplashAd;
                splashAd.setSplashAdListener(PangleSplashAdLoader.this);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError error) {
                if (adLoaded) {
                    Log.i("mediation.pangle", "Splash ad onSplashRenderFail: code=" + (error == null ? "-1" : error.getCode()) + ", msg=" + (error == null ? "unknown" : error.getMsg()));
                    callLoadFailed(error == null ? -1 : error.getCode(), error == null ? "Unknown error" : error.getMsg());
                }
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.pangle", "Splash ad onSplashRenderSuccess");
                }
                if(isClientBidding()){
                    callLoadSuccess(PangleMetaHelper.getScoreInt(splashAd,slotId));
                }else {
                    callLoadSuccess();
                }
            }

        },delay);
    }


    @Override
    public void onDestroy() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Splash ad onDestroy.");
        }

        if (splashAd != null) {
            if (splashAd.getMediationManager() != null) {
                splashAd.getMediationManager().destroy();
            }
            splashAd = null;
        }
    }

    @Override
    public void onSplashAdClick(CSJSplashAd ad) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Splash ad onSplashAdClick");
        }
        callAdClick();
    }

    @Override
    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Splash ad onSplashAdClose");
        }
        callAdClose();
    }

    @Override
    public void onSplashAdShow(CSJSplashAd ad) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Splash ad onSplashAdShow");
        }
        callAdShow();

        if (CustomMediationInitializer.isLogEnabled() && splashAd != null && splashAd.getMediationManager() != null) {
            MediationAdEcpmInfo showEcpm = splashAd.getMediationManager().getShowEcpm();
            if (showEcpm != null) {
                Log.i("mediation.pangle", "Splash ad show ecpm = " + showEcpm.getEcpm());
            }
        }
    }

    @Override
    public void winBidding(long winnerPrice, long secondPrice) {

    }

    @Override
    public void lostBidding(long winnerPrice, int lossReason) {

    }

    @Override
    public String showAd(ViewGroup adContainer) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Call interstitial ad show: , container=" + (adContainer != null) + ", notNull=" + (splashAd != null));
        }
        if (splashAd == null) {
            return "ad is null";
        }
        if (adContainer == null) {
            return "adContainer is null";
        }

        splashAd.showSplashView(adContainer);
        return null;

    }
}
