package com.qq.e.ads.interstitial2;

/*
 * Stand-in for the Tencent GDT (YLH) ad SDK (com.qq.e), which is not on Maven Central: only the
 * members the mediation adapters call. Ads fill as StandInFill says.
 */

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.StandInFill;

import java.util.Map;

/**
 * Shown: opened and exposed at once; close() (or the user) closes it.
 */
public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private boolean shown;
    private boolean closed;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setLoadAdParams(LoadAdParams params) {
    }

    /**
     * The video option is ignored in this stub.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        StandInFill.post(new Runnable() {
            @Override
            public void run() {
                if (StandInFill.ecpmFor(posId) < 0) {
                    listener.onNoAD(StandInFill.noFill());
                    return;
                }
                loaded = true;
                listener.onADReceive();
                listener.onRenderSuccess();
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
     * Nothing is displayed in this stub: show only records the event and fires the open and
     * exposure callbacks at once, unlike the SDK, which presents the interstitial over the given
     * activity.
     */
    public void show(Activity activity) {
        shown = true;
        StandInFill.EVENTS.add("show:" + posId);
        listener.onADOpened();
        listener.onADExposure();
    }

    public void close() {
        if (!shown || closed) {
            return;
        }
        closed = true;
        StandInFill.EVENTS.add("close:" + posId);
        listener.onADClosed();
    }

    public void destroy() {
        loaded = false;
    }
}
