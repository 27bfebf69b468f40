/*
 * Fill follows the StandInFill id rule, not a network load, and setDownloadAppConfirmPolicy is
 * ignored. show plays nothing: in one call it fires onAdShow, onRewardVerify(true), playCompletion
 * and onAdClose(1f), logging show and close events.
 */
package com.baidu.mobads.sdk.api;

/*
 * Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api), which is not on Maven Central:
 * only the members the mediation adapters call. Ads fill as StandInFill says.
 */

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The video "plays" through at once when shown: show, reward, completion, close.
 */
public class RewardVideoAd {
    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdSkip(float playScale);

        void onRewardVerify(boolean verify, Map<String, Object> info);

        void onAdLoaded();
    }

    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private boolean loaded;
    private boolean shown;
    private int bidFloor;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void setBidFloor(int bidFloor) {
        this.bidFloor = bidFloor;
    }

    public void setDownloadAppConfirmPolicy(int policy) {
    }

    public void load() {
        StandInFill.post(new Runnable() {
            @Override
            public void run() {
                int ecpm = StandInFill.ecpmFor(adPlaceId);
                if (ecpm < 0 || ecpm < bidFloor) {
                    listener.onAdFailed("no fill");
                    return;
                }
                loaded = true;
                listener.onAdLoaded();
                listener.onVideoDownloadSuccess();
            }
        });
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    public String getECPMLevel() {
        return String.valueOf(StandInFill.ecpmFor(adPlaceId));
    }

    public void show() {
        shown = true;
        StandInFill.EVENTS.add("show:" + adPlaceId);
        listener.onAdShow();
        Map<String, Object> info = new HashMap<>();
        info.put("adPlaceId", adPlaceId);
        listener.onRewardVerify(true, info);
        listener.playCompletion();
        StandInFill.EVENTS.add("close:" + adPlaceId);
        listener.onAdClose(1f);
    }
}
