package com.qq.e.ads.rewardvideo;

/*
 * Stand-in for the Tencent GDT (YLH) ad SDK (com.qq.e), which is not on Maven Central: only the
 * members the mediation adapters call. Ads fill as StandInFill says.
 */

import android.content.Context;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.StandInFill;

import java.util.HashMap;
import java.util.Map;

/**
 * The video "plays" through at once when shown: show, expose, reward, complete, close.
 */
public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;

    /**
     * The volume flag is ignored here.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setLoadAdParams(LoadAdParams params) {
    }

    public void loadAD() {
        StandInFill.post(new Runnable() {
            @Override
            public void run() {
                if (StandInFill.ecpmFor(posId) < 0) {
                    listener.onError(StandInFill.noFill());
                    return;
                }
                loaded = true;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public int getECPM() {
        return StandInFill.ecpmFor(posId);
    }

    public boolean isValid() {
        return loaded && !shown;
    }

    public void sendWinNotification(Map<String, Object> info) {
    }

    public void sendLossNotification(Map<String, Object> info) {
    }

    /**
     * This stub plays no video. showAD runs the whole sequence synchronously, from show through
     * reward and complete to close, within this one call, unlike the SDK, which opens a
     * full-screen player and calls these as playback proceeds.
     */
    public void showAD() {
        shown = true;
        StandInFill.EVENTS.add("show:" + posId);
        listener.onADShow();
        listener.onADExpose();
        Map<String, Object> reward = new HashMap<>();
        reward.put("transId", posId);
        listener.onReward(reward);
        listener.onVideoComplete();
        StandInFill.EVENTS.add("close:" + posId);
        listener.onADClose();
    }
}
