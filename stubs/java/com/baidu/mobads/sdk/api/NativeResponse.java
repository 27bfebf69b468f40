package com.baidu.mobads.sdk.api;

/*
 * Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api), which is not on Maven Central:
 * only the members the mediation adapters call. Ads fill as StandInFill says.
 */

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.List;

public interface NativeResponse {
    enum MaterialType {
        NORMAL, VIDEO, HTML;

        public static MaterialType parse(String type) {
            if ("video".equals(type)) {
                return VIDEO;
            }
            if ("html".equals(type)) {
                return HTML;
            }
            return NORMAL;
        }
    }

    interface AdInteractionListener {
        void onAdClick();

        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdUnionClick();

        void adActReward(int reward);

        void adActRewardSuccess();
    }

    interface AdDownloadWindowListener {
        void adDownloadWindowShow();

        void adDownloadWindowClose();

        void onADPrivacyClick();

        void onADPermissionShow();

        void onADPermissionClose();

        void onADFunctionClick();
    }

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    List<String> getMultiPicUrls();

    int getMainPicWidth();

    int getMainPicHeight();

    String getVideoUrl();

    int getDuration();

    boolean isAutoPlay();

    /** "normal", "video" or "html". */
    String getAdMaterialType();

    String getActButtonString();

    String getBaiduLogoUrl();

    String getBrandName();

    String getPublisher();

    String getAppPackage();

    String getAppVersion();

    long getAppSize();

    String getAppPrivacyLink();

    String getAppPermissionLink();

    String getAppFunctionLink();

    /** -1 not started; 0..100 downloading; 101 finished; 102 paused; 103 installed; 104 failed. */
    int getDownloadStatus();

    String getECPMLevel();

    boolean isReady(Context context);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener);

    void setAdPrivacyListener(AdDownloadWindowListener listener);

    void biddingSuccess(LinkedHashMap<String, Object> info, BiddingListener listener);

    void biddingFail(LinkedHashMap<String, Object> info, BiddingListener listener);
}
